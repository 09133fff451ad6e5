/*
 * Exposes a script-callable "Http" model as one shared instance, whose OnInit registers the
 * request, download, stopdownload and upload methods. Each method reads its arguments from the
 * JSON parameter node, marks the result async and reports back later through a z012CallBackTask
 * named by the script's callback function. Request does its work on a new thread and posts its one
 * callback to the UI thread. Download hands the transfer to FinalHttp and files each handler in
 * downloadTasks under its task id, which stopdownload reads to stop a transfer. Upload runs on its
 * own thread and reports progress plus the server response.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012FileUploadUtil;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 网络访问模块
 */
public class z012HttpClient extends z012DefineBaseModel
{
	/**
	 * Built once by the static block below; if construction throws, the exception is printed and
	 * Instance stays null.
	 */
	public static z012HttpClient Instance;
	static
	{
		try
		{
			Instance = new z012HttpClient();
		}
		catch (Exception e){	e.printStackTrace();}
	}
	
	class Request extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()	{	return "request";}
		
		/**
		 * Only the exact strings "post" and "get" are accepted; any other type, such as "POST" or
		 * an empty string, ends as error "1".
		 */
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			// 提取参数
			final String _url = _jsonPara.GetOneText("url", "");
			final String _requestType = _jsonPara.GetOneText("type", "");
			final String _postDataType = _jsonPara.GetOneText("datatype", "text");
			final String _params = _jsonPara.GetOneText("params", "");
			// Defaults to 5000 when "timeout" is absent and is passed unchanged to the request
			// helper.
			final int _timeOut = _jsonPara.GetOneInteger("timeout", 5000);
			
            // The result is only filled in later on the worker thread, so it is marked async
            // before the thread starts and is delivered solely through the callback below.
            jsonResult.setAsync(true);// callback is async
            new Thread()
    		{
            	public void run()
            	{
    				// Because the callback sits in finally, the script gets exactly one callback
    				// per request, whether it succeeded, got a non-200 code or threw.
    				try
    				{
    					boolean _isPost = "post".equals(_requestType);
    					if(_isPost)
    					{
    						String[] result = z012MyAndoridTools.Instance.requestPost(_url, _postDataType, _params, _timeOut);
    						// The helper returns the body at index 0 and the status code as text
    						// at index 1; only "200" counts as success, so "404" gives error "1"
    						// with text "code: 404".
    						if("200".equals(result[1]))
    						{
    							jsonResult.SetResultText(result[0]);
    						}
    						else
    						{
    							jsonResult.SetError("1", "code: "+result[1]);
    						}
    					}	// end -- if(_isPost)-- 
    					else
    					{
    						boolean _isGet = "get".equals(_requestType);
    						if(_isGet)
    						{
    							String[] result = z012MyAndoridTools.Instance.requestGet(_url, _postDataType, _params, _timeOut);
    							if("200".equals(result[1]))
        						{
        							jsonResult.SetResultText(result[0]);
        						}
        						else
        						{
        							jsonResult.SetError("1", "code: "+result[1]);
        						}
    						}
    						else{
    							jsonResult.SetError("1", "请求类型错误："+_requestType);
    						}
    					}
    				}
    				catch (Exception _err)
    				{
    					// The message includes the request type, and the exception is also written
    					// to the runtime error log.
    					jsonResult.SetError("1", "请求类型："+_requestType+" error: "+_err.getMessage());
    					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012HttpsClient：", _err);
    				}
    				finally
    				{
						// 在UI线程中执行回调
						z012Application.Instance.getAppContext().runOnUiThread(new Runnable()
						{
							@Override
							public void run() {
								try
								{
									// Runs on the UI thread; a failure inside the script callback
									// is only logged, because nothing above it could report it.
									new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
								}
								catch (Exception _err)
								{
									z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012HttpsClient："+_callbackFuncName, _err);
								}
							}
							
						});
					}	// end -- finally --
            	}// end run()
    		}.start();
		}	// end InvokeMethod ------------
		
		@Override
		public String getMethodDesc()
		{
			return "发出Http请求";
		}
		
	}

	class Download extends z012ModelMethodBase
	{
		/**
		 * One FinalHttp client is shared by every download made through this method object.
		 */
		private FinalHttp fh = new FinalHttp();	

		public Download()
		{
			
		}
		
		@Override
		public String getMethodName()
		{
			return "download";
		}
		
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			// 提取参数 
			String _url = _jsonPara.GetOneText("url", "");
			String _savaPath = _jsonPara.GetOneText("save", "");
			// Resolves the "save" argument against the current applet's data files, and the file
			// is written to that resolved path.
			final String _savaRelPath = z012IO.Instance.GetDataFileFullPath(_savaPath, _scriptEnv.getCurrentApplet(), false);
			
			// Defaults to "" when "taskid" is absent, so all downloads without an id share the key
			// "", and starting one stops the previous one still running.
			String _taseId = _jsonPara.GetOneText("taskid", "");
			boolean _isbreakpoint = _jsonPara.GetOneBoolean("isbreakpoint", true);
			
			// A still-running handler under the same id is stopped and removed first, so each id
			// maps to at most one live transfer.
			HttpHandler<File> hh = downloadTasks.get(_taseId);
			if(hh!=null && !hh.isStop()){
				hh.stop();
				downloadTasks.remove(_taseId);
			}
			// 异步返回
			jsonResult.setAsync(true);
			HttpHandler<File> handler = fh.download(_url, _savaRelPath, _isbreakpoint, new AjaxCallBack<File>(){
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
				}
				@Override
				public void onLoading(long count, long current) {
					// Each progress report overwrites the result with csize (bytes so far) and
					// tsize (total), then calls the script back; count 1000 and current 250 give
					// csize "250" and tsize "1000".
					super.onLoading(count, current);
					try{
						z012JsonNode node = new z012JsonNode();
						node.SetOneText("csize", current+"");
						node.SetOneText("tsize", count+"");
						jsonResult.SetResultNode(node);
						new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					}catch(Exception e){e.printStackTrace();}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failure sets error "1" with the library's message and still calls the
					// script back, so the script learns the download ended.
					jsonResult.SetError("1", "下载失败："+strMsg);
					z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("z012HttpsClient："+strMsg);
					// 失败也回调脚本
					try{
						new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					}catch(Exception e){e.printStackTrace();}
				}	
			});
			// Filed under its task id so that stopdownload, or a later download with the same id,
			// can find and stop it.
			downloadTasks.put(_taseId, handler);
		}	// end InvokeMethod ------------
		
		@Override
		public String getMethodDesc()
		{
			return "http下载文件";
		}
	}

	
	class Upload extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "upload";
		}
		
		/**
		 * Fields written by the upload thread and read by callBack; each upload keeps them in its
		 * own Upload object, so they hold the state of that transfer.
		 */
		private long count,current;		// 文件总字节、当前传输
		private String _result = "";	// 上传返回结果
		
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			// 提取参数
			String _value = _jsonPara.GetOneText("source", "");
			String _url = _jsonPara.GetOneText("url", "");
			String _name = _jsonPara.GetOneText("name", "");
			
			// 文件完整路径
			final String _fileFullName = z012IO.Instance.GetDataFileFullPath(_value, _scriptEnv.getCurrentApplet(), false);
			final File _file = new File(_fileFullName);
			// A fresh Upload object holds this transfer's counters and response, so two uploads
			// running together do not overwrite each other's csize, tsize or response.
			final Upload _state = new Upload();
			
			jsonResult.setAsync(true);
			if(_file.exists())
			{
				new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							z012FileUploadUtil uploadUtil = new z012FileUploadUtil(
									new z012FileUploadUtil.FileUploadListener() {
								@Override
								public void transferred(long count, long current) {
									_state.count = count;
									_state.current = current;
									// Progress is reported only while current < count; the
									// completing step, for example 2048 of 2048, is left to the
									// finally block, which adds the response.
									if(current<count){
										_state.callBack(_scriptEnv, _callbackFuncName,jsonResult);
									}
								}
							});
							// The server response text is kept so that the final callBack can
							// return it as "response".
							_state._result = uploadUtil.uploadFile(_file, _url, _name);
						}catch (Exception e){
							// 错误码与信息留给回调（回调只改写 data）；不带上一次上传的响应
							_state._result = "";
							jsonResult.SetError("1", e.getMessage());
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppDataFile  delfile \n", e);
						}finally{
							// Runs on success and on failure, giving exactly one final callback
							// per started upload.
							_state.callBack(_scriptEnv, _callbackFuncName,jsonResult);
						}
					}}).start();
				
			}
			else
			{
				// When the file does not exist no thread is started; the error is called back at once.
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("z012HttpClient  upload \n", _value+" 文件不存在");
				jsonResult.SetError("1", _value+" 文件不存在");
				new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
			}
		}	// end InvokeMethod ------------
		@Override
		public String getMethodDesc()
		{
			return "http上传文件";
		}
		
		/**
		 * Reports the counters and the response in a new result node. If no progress ever arrived,
		 * as when the upload fails at once, csize and tsize are "0" because the long fields
		 * default to zero. Exceptions are printed and swallowed.
		 */
		private void callBack(final z012IScriptEnv _scriptEnv, String _callbackFuncName,z012InvokeResult jsonResult){
			try{
				z012JsonNode node = new z012JsonNode();
				node.SetOneText("csize", current+"");
				node.SetOneText("tsize", count+"");
				node.SetOneText("response", _result+"");
				jsonResult.SetResultNode(node);
				new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
			}catch(Exception e){e.printStackTrace();}
		}
		
	}
	

	class Stopdownload extends z012ModelMethodBase
	{
		public Stopdownload()
		{
			
		}
		
		@Override
		public String getMethodName()
		{
			return "stopdownload";
		}
		
		/**
		 * Stops and forgets a running handler for the given task id. It sets no result and makes
		 * no callback. An unknown id changes nothing, and a handler that has already stopped stays
		 * in the map.
		 */
		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			String _taseId = _jsonPara.GetOneText("taskid", "");
			
			HttpHandler<File> hh = downloadTasks.get(_taseId);
			if(hh!=null && !hh.isStop()){
				hh.stop();
				downloadTasks.remove(_taseId);
			}
		}	// end InvokeMethod ------------
		
		@Override
		public String getMethodDesc()
		{
			return "http下载文件暂停";
		}
	}

	
	/**
	 * Maps the script's task id to its FinalHttp handler; it is shared by Download and
	 * Stopdownload through the outer instance.
	 */
	private Map<String, HttpHandler<File>> downloadTasks = new HashMap<String, HttpHandler<File>>();
	@Override
	public String GetModelName()
	{
		return "Http";
	}
	@Override
	public String GetModelDesc()
	{
		return "http/https请求服务";
	}

	private z012HttpClient() throws Exception{}
	
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		
		RegistMethod(new Request());
		RegistMethod(new Download());
		RegistMethod(new Stopdownload());
		RegistMethod(new Upload());
		
	}
	
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception
	{
		// A null or empty class path and cache id are allowed; any non-empty value is refused,
		// since only the shared instance is handed out.
		if(_classPath!=null && _classPath.length()>0)	throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0)	throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		
		// Called on each lookup, so the shared instance records the page of the most recent
		// caller.
		setCurrentPage(_scriptEnv.getCurrentPage());
		
		return Instance;
	}
	
	
}	// end class
