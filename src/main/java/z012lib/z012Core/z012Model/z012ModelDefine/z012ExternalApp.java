/*
 * Gives scripts one "launch" method that opens another Android app, chosen by the "type"
 * parameter, from the activity of the current page. A single shared instance is built in the
 * static initializer, and GetModelInstance hands out only that instance. Launch reads "type" and
 * "value", builds the matching intent and starts it. It then always runs the script callback with
 * jsonResult, whether a launch happened, failed or no type matched.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012ExternalApp extends z012DefineBaseModel {
	/**
	 * These constants are compared against the "type" parameter in Launch; any other value,
	 * including the empty default, launches nothing.
	 */
	public static final String APP_BROWSER = "browser";
	public static final String APP_DIAL = "dial";
	public static final String APP_CONTACT = "contact";
	public static final String APP_MAIL = "mail";
	public static final String APP_SMS = "sms";
	public static final String APP_CUSTOM = "custom";
	public static final String APP_CUSTOM2 = "custom2";

	public static z012ExternalApp Instance;
	static {
		try {
			Instance = new z012ExternalApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private z012ExternalApp() throws Exception {

	}
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// Registers the script method under the name "launch" returned by getMethodName.
		this.RegistMethod(new Launch());

	}
	@Override
	public String GetModelName() {
		return "External";
	}

	@Override
	public String GetModelDesc() {
		return "外部应用调用";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// A non-empty class path or cache ID is rejected with an exception; null or empty falls
		// through to the shared instance.
		if(_classPath!=null&&_classPath.length()>0){
			throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		}
		if(_cacheID!=null&&_cacheID.length()>0){
			throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		}
		return Instance;
	}

	class Launch extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "launch";
		}
		@Override
		public String getMethodDesc() {
			return "调用外部应用";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult)
				throws Exception {
			// Missing keys default to "", so a call without "type" matches no branch but still
			// reaches the callback below.
			String _launchFlag = _jsonPara.GetOneText("type", "");
			String _value = _jsonPara.GetOneText("value", "");
			Activity _activity = _scriptEnv.getCurrentPage()
					.getCurrentActivity();
			if (APP_BROWSER.equals(_launchFlag)) {
				// Only values starting with http:, https: or file: open a view intent; any other
				// value is logged and jsonResult is left untouched.
				if(!_value.startsWith("http:")&&!_value.startsWith("https:")&&!_value.startsWith("file:")){
					z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("z012ExternalApp：url 错误");
					// 错误的url
				}
				else{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_value));
					_activity.startActivity(intent);
				}
			} else if (APP_DIAL.equals(_launchFlag)) {
				// The value is appended unencoded after "tel:", and ACTION_DIAL opens the dialer
				// with the number filled in rather than placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+_value));
				_activity.startActivity(intent);
			} else if (APP_CONTACT.equals(_launchFlag)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setType("vnd.android.cursor.dir/contact");
			    _activity.startActivity(intent);
			} else if (APP_MAIL.equals(_launchFlag)) {
				String subject=_jsonPara.GetOneText("subject", "");
				String content=_jsonPara.GetOneText("content", "");
				// Subject and content are optional and default to empty extras.
				Uri uri=Uri.parse("mailto:"+ _value);
			    Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
			    intent.putExtra(Intent.EXTRA_SUBJECT,subject);
			    intent.putExtra(Intent.EXTRA_TEXT, content);
			    _activity.startActivity(intent);
			} else if (APP_SMS.equals(_launchFlag)) {
				Uri smsToUri = Uri.parse("smsto:"+_value);
			    Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
			    _activity.startActivity(intent);
			} else if (APP_CUSTOM.equals(_launchFlag)) {
				String[] split = _value.indexOf("://") < 0 ? null : new String[2];
				if (split != null) {
				 // Action
				split[0] = _value.substring(0, _value.indexOf("://"));
		        // Func&k=v&k=v
				split[1] = _value.substring(_value.indexOf("://") + 3);
				}
		        // 调用外部程序
		        if (split != null && split.length > 0 && split.length == 2) {
		            String actionId = split[0];
		            String key_value = split[1];
		            String[] split2 = key_value.split("&");
		            try {
		                Intent intent = new Intent();
		                intent.setAction(actionId);
		                for (int i = 0; split2 != null & i < split2.length; i++) {
		                    // Only pieces with exactly one "=" become string extras: "k=v" adds
		                    // k="v", while "Func" and "a=1=2" are skipped.
		                    String[] k_v_string = split2[i].split("=");
		                    if (k_v_string.length == 2) {
		                        intent.putExtra(k_v_string[0], k_v_string[1]);
		                    }
		                }
		                _activity.startActivity(intent);
		                // True is set only after startActivity returns; any exception, such as no
		                // activity handling the action, sets error "1" and false instead.
		                jsonResult.SetResultBoolean(true);
		            } catch (Exception e) {
		            	jsonResult.SetError("1", "启动其他程序失败");
		            	jsonResult.SetResultBoolean(false);
		            }
		        }
		        else
		        {
		        	z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("z012External launch 参数格式错误");
		        }
			} else if(APP_CUSTOM2.equals(_launchFlag)) {
				 try {
					// getPackageInfo throws when no package has this name, which lands in the
					// catch below.
					PackageInfo pi = _activity.getPackageManager().getPackageInfo(_value, 0);
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
					resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					resolveIntent.setPackage(pi.packageName);
					// Takes the first launcher activity of the package; an empty list makes next()
					// throw, which is handled by the same catch.
					ResolveInfo ri = (ResolveInfo) _activity.getPackageManager()
							.queryIntentActivities(resolveIntent, 0)
							.iterator().next();
					if (ri != null) {
						String packageName = ri.activityInfo.packageName;
						String className = ri.activityInfo.name;
						// An explicit component targets exactly the resolved activity.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						ComponentName cn = new ComponentName(packageName,
								className);
						intent.setComponent(cn);
						_activity.startActivity(intent);
						jsonResult.SetResultBoolean(true);
					}
				} catch (Exception e) {
					jsonResult.SetError("1", "启动其他程序失败");
	            	jsonResult.SetResultBoolean(false);
	            	z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("没有找到包名为："+_value+" 的应用");
				}
			}
			// Runs for every type; an exception from the callback is printed and not passed back
			// to the caller.
			try {
				z012CallBackTask _callBackTask = new z012CallBackTask(
						_scriptEnv, _callbackFuncName);
				_callBackTask.InvokeMethod(jsonResult);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
