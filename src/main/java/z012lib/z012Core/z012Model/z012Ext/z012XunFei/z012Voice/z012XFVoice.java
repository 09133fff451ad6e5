/*
 * Provides a script-callable speech-recognition model whose one method, open, shows the
 * recognition dialog and sends the recognized text to a script callback. A single shared Instance
 * serves every request: GetModelInstance binds it to the caller's page and returns it. Each open
 * call creates a new z012XunFeiHelper with a listener. On success the listener removes full stops
 * and adds a pinyin spelling; on failure it returns the error message. Both paths invoke the
 * callback and then destroy the helper.
 */
package z012lib.z012Core.z012Model.z012Ext.z012XunFei.z012Voice;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012XFVoice extends z012DefineBaseModel{
	
	public static z012XFVoice Instance=null;
	static{
		try{
			Instance=new z012XFVoice();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private z012XFVoice()throws Exception{
		
	}
	@Override
	public String GetModelName() {
		return "XFVoice";
	}

	@Override
	public String GetModelDesc() {
		return "讯飞提供的语音识别类";
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// Loading from a class path or a cache ID is refused, so callers can only get the shared
		// instance.
		if(_classPath!=null && _classPath.length()>0)
			throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0)
			throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		// The shared instance is pointed at the calling page before it is returned, so the latest
		// caller's page replaces the earlier one.
		setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		
		//注册Method
		RegistMethod(new Open());
	}

	class Open extends z012ModelMethodBase{

		/**
		 * Replaced on every open call, so these fields hold the most recent request's helper and
		 * listener.
		 */
		private z012XunFeiHelper helper;
		private z012XunFeiHelper.z012XunFeiListener listener;
		@Override
		public String getMethodName() {
			return "open";
		}

		@Override
		public String getMethodDesc() {
			return "打开语音识别界面";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, final String _callbackFuncName,
				final z012InvokeResult jsonResult) throws Exception {

			helper = new z012XunFeiHelper();
			listener = new z012XunFeiHelper.z012XunFeiListener() {
				@Override
				public void success(String text) {
					// Only the full-width Chinese period is removed before the pinyin conversion,
					// e.g. "你好。" becomes "你好".
					text = text.replaceAll("。", "");
					String pinyin = z012MyAndoridTools.getPingYin(text);
					z012JsonNode _node = new z012JsonNode();
					_node.SetOneText("content",text);
					_node.SetOneText("spell",pinyin);
					// A failure to set the result is only printed; the callback still runs with
					// whatever the result holds.
					try {
						jsonResult.SetResultNode(_node);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						z012CallBackTask _callBack = new z012CallBackTask(_scriptEnv, _callbackFuncName);
						_callBack.InvokeMethod(jsonResult);
					} catch (Exception e) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012XFVoice open\n", e);
					}
					// The helper is destroyed after the callback, whether or not the callback
					// failed.
					helper.destroy();
				}

				@Override
				public void fail(String message) {
					// The failure reply is plain text rather than the content/spell node.
					jsonResult.SetResultText(message);

					try {
						z012CallBackTask _callBack = new z012CallBackTask(_scriptEnv, _callbackFuncName);
						_callBack.InvokeMethod(jsonResult);
					} catch (Exception e) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012XFVoice open\n", e);
					}
					helper.destroy();
				}
			};

			helper.init(_scriptEnv.getCurrentPage().getCurrentActivity(),listener);
		}
	}
}
