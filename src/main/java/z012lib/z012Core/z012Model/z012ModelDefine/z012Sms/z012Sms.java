/*
 * Exposes the phone's SMS service to scripts as one shared model named SMS with two methods:
 * getall, which returns the stored messages as a text list, and sendmsg, which sends content to a
 * number. Both flag the result as async, do the work through z012SmsHepler on a new background
 * thread, and then post the filled result to the script callback on the UI thread. OnInit must run
 * first, because it registers the two methods.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Sms;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012Sms extends z012DefineBaseModel {
	private z012Sms() throws Exception {
		super();
	}

	/**
	 * Set once by the static block below. If the constructor throws, the error is only printed and
	 * Instance stays null, so GetModelInstance would then return null.
	 */
	public static z012Sms Instance;
	static {
		try {
			Instance = new z012Sms();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public String GetModelName() {
		return "SMS";
	}

	@Override
	public String GetModelDesc() {
		return "系统短信服务";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _page, String _classPath,
			String _cacehID) throws Exception {
		// Callers only ever get the shared instance. A non-empty class path or cache ID throws an
		// exception, while null or empty values pass.
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacehID != null && _cacehID.length() > 0) {
			throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		return z012Sms.Instance;
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		this.RegistMethod(new GetAllSms());
		this.RegistMethod(new SendMsg());
	}

	class GetAllSms extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "getall";
		}

		@Override
		public String getMethodDesc() {
			return "获取所有短信数据";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,
				final z012JsonNode _jsonPara, final String _callbackFuncName,
				final z012InvokeResult jsonResult) throws Exception {
			// The result is flagged async because it is filled in on the worker thread only after
			// this method has returned.
			jsonResult.setAsync(true);
			Thread _asyncThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<String> _value = z012SmsHepler.Instance
								.getSmsInPhone(_scriptEnv.getCurrentPage().getCurrentActivity());
						jsonResult.SetResultTextArray(_value);
					} catch (Exception _err) {
						jsonResult.SetException(_err);
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Sms getall \n", _err);
					} finally {
						// Because this runs in finally, the callback is always posted to the UI
						// thread, carrying either the text array or the exception set on the
						// result.
						z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									z012CallBackTask _task = new z012CallBackTask(
											_scriptEnv, _callbackFuncName);
									_task.InvokeMethod(jsonResult);
								} catch (Exception _err2) {
									_err2.printStackTrace();
								}
							}
						});
					}
				}
			});
			_asyncThread.start();
		}

	}
	class SendMsg extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "sendmsg";
		}

		@Override
		public String getMethodDesc() {
			return "根据手机号码发送短信";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv,
				final z012JsonNode _jsonPara, final String _callbackFuncName,
				final z012InvokeResult jsonResult) throws Exception {
			// A missing number or content becomes an empty string instead of failing. Both values
			// are read here, before the thread starts.
			final String _number = _jsonPara.GetOneText("number", "");
			final String _content = _jsonPara.GetOneText("content", "");
			jsonResult.setAsync(true);
			Thread _asyncThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The boolean from sendMsg becomes the whole result. The callback below is
					// queued only after sendMsg returns.
					boolean _result = z012SmsHepler.Instance.sendMsg(_number, _content);
					jsonResult.SetResultBoolean(_result);
					z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								z012CallBackTask _task = new z012CallBackTask(
										_scriptEnv, _callbackFuncName);
								_task.InvokeMethod(jsonResult);
							} catch (Exception _err2) {
								_err2.printStackTrace();
							}
						}
					});
				}
			});
			_asyncThread.start();
		}

	}
}
