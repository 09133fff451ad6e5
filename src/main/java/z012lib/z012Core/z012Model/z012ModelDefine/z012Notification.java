/*
 * Exposes a script-callable "Notification" model as one shared instance. Alert and confirm build a
 * non-cancelable dialog on the application activity, show it on the UI thread and call the script
 * back when a button is pressed. Toast, vibration and beep act at once and make no callback. Beep
 * plays a default notification ringtone that is cached in a field and kept until releaseRingtong
 * clears it.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 系统通知模块类--- UI界面
 *
 * 包括Beep提示音，震动等手机控制
 */
public class z012Notification extends z012DefineBaseModel
{
	public static z012Notification Instance;
	static
	{
		try
		{
			Instance = new z012Notification();
		}
		catch (Exception e){	e.printStackTrace();}
	}

	class Alert extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "alert";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			String _title = _jsonPara.GetOneText("title", "");
			String _content = _jsonPara.GetOneText("text", "");

		    // 创建dialog后，必须在UI线程中执行
			Activity _ctx = z012Application.Instance.getAppContext();
			
			// Only the builder is set up on the calling thread; create and show are posted to the
			// UI thread below. setCancelable(false) means the dialog closes only through its
			// button, so the callback always follows a press.
			final AlertDialog.Builder builder = new AlertDialog.Builder(_ctx);
			builder.setMessage(_content).setTitle(_title).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// 执行回调函数
					try
					{
						// The result passed back is the unchanged jsonResult, because alert has a
						// single button and nothing to report.
						_scriptEnv.CallbackMethod(_callbackFuncName, jsonResult, true);
					}
					catch (Exception e)
					{
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("Notification: Alert", e);
					}

				}
			});
			_ctx.runOnUiThread(new Runnable()
			{
				public void run()
				{
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		}

		@Override
		public String getMethodDesc()
		{
			return "弹出Alert窗口";
		}

	}
	
	class Beep extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "beep";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			Ringtone alertRingtone = getRingtone(_scriptEnv.getCurrentPage().getCurrentActivity()) ;
			// Plays only when a ringtone was found and is not already playing, so beeps requested
			// while one is sounding are ignored.
			if (alertRingtone!=null && !alertRingtone.isPlaying())
				alertRingtone.play();
		}

		@Override
		public String getMethodDesc()
		{
			return "手机Beep";
		}

	}
	
	class Confirm extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "confirm";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			String _title = _jsonPara.GetOneText("title", "");
			String _content = _jsonPara.GetOneText("text", "");
			String _button1text = _jsonPara.GetOneText("button1text", "确定");
			String _button2text = _jsonPara.GetOneText("button2text", "取消");
			
		    // 创建dialog后，必须在UI线程中执行
			Activity _ctx = z012Application.Instance.getAppContext();
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(_ctx);
			// The first button reports index 1 and the second reports index 2, so pressing the
			// default "取消" gives the callback {index: 2}.
			builder.setMessage(_content).setTitle(_title).setCancelable(false).setPositiveButton(_button1text, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// 执行回调函数
					try
					{
						// 构造json数据
						z012JsonNode _node = new z012JsonNode();
						_node.SetOneInteger("index", 1);
						jsonResult.SetResultNode(_node);
						
						_scriptEnv.CallbackMethod(_callbackFuncName, jsonResult, true);
					}
					catch (Exception e)
					{
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("Notification: Confirm", e);
					}
				}
			}).setNeutralButton(_button2text, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						// 构造json数据
						z012JsonNode _node = new z012JsonNode();
						_node.SetOneInteger("index", 2);
						jsonResult.SetResultNode(_node);
						
						_scriptEnv.CallbackMethod(_callbackFuncName, jsonResult, true);
					}
					catch (Exception e)
					{
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("Notification: Confirm", e);
					}
				}
			});
			_ctx.runOnUiThread(new Runnable()
			{
				public void run()
				{
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		}

		@Override
		public String getMethodDesc()
		{
			return "弹出confirm窗口";
		}

	}
	
	class Toast extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "toast";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			final String _content = _jsonPara.GetOneText("text", "");

		    // 必须在UI线程中执行
			Activity _ctx = z012Application.Instance.getAppContext();
			
			_ctx.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Uses the current page's activity as the toast context, while the UI-thread
					// post above goes through the application activity; the toast shows for
					// Toast.LENGTH_SHORT.
					android.widget.Toast.makeText(_scriptEnv.getCurrentPage().getCurrentActivity(), _content+"", android.widget.Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public String getMethodDesc()
		{
			return "弹出Toast窗口";
		}

	}
	
	class Vibration extends z012ModelMethodBase
	{
		@Override
		public String getMethodName()
		{
			return "vibration";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception
		{
			Vibrator vibrator = (Vibrator) _scriptEnv.getCurrentPage().getCurrentActivity().getSystemService(Context.VIBRATOR_SERVICE);
			// Always vibrates for a fixed 500 ms, whatever parameters were passed.
			vibrator.vibrate(500);
		}

		@Override
		public String getMethodDesc()
		{
			return "手机震动";
		}

	}
	

	@Override
	public String GetModelName()
	{
		return "Notification";
	}
	@Override
	public String GetModelDesc()
	{
		return "通知类";
	}

	private z012Notification() throws Exception{}
	
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		
		RegistMethod(new Alert());
		RegistMethod(new Confirm());
		RegistMethod(new Toast());
		RegistMethod(new Vibration());
		RegistMethod(new Beep());
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception
	{
		// Only an empty or null class path and cache id are accepted; the shared instance is
		// returned.
		if(_classPath!=null && _classPath.length()>0)	throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0)	throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		
		return Instance;
	}
	
	
	private Ringtone alertRingtone;
	/**
	 * Creates the default notification ringtone lazily, on the first call, using the activity
	 * passed then. Later calls reuse that same ringtone, even from other activities, until
	 * releaseRingtong clears it. A null from RingtoneManager is not cached, so the next call tries
	 * again.
	 */
	private Ringtone getRingtone(Activity activity) {
		if (alertRingtone == null) {
			alertRingtone = RingtoneManager.getRingtone(
					activity,
					RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		return alertRingtone;
	}
	
	/**
	 * Stops the cached ringtone and drops it, so the next beep builds a new one.
	 */
	public void releaseRingtong(){
		if (alertRingtone != null) {
			alertRingtone.stop();
			alertRingtone = null;
		}
	}
}	// end class
