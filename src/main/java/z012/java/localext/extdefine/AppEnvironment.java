/*
 * Answers script requests for app, device and system facts, and forwards a few UI default
 * settings. runCommand matches the action name against a fixed set of strings and calls the
 * matching method. Any other name goes to the base class. Query methods read from SysEnvironment,
 * Android Build and Settings, the package manager or MyTools, and wrap the value in an
 * InvokeResult. The three SetDefault methods only fire a UI event and return null. Most query
 * methods catch their errors, show and log them, and then hand back a null result.
 */
package z012.java.localext.extdefine;

import android.content.pm.PackageManager;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyResource;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageCenter;
import z012.java.viewadapter.UIMgr;

public class AppEnvironment extends AbstractService
{

	@Override
	public String getServiceName()
	{
		return "AppEnvironment";
	}

	@Override
	public String scriptDefine()
	{
		return MyResource.instance().getFileText("ext_appenvironment.js");
	}

	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		String action = _commandParas.getActionName();
		// Action names are matched exactly and case-sensitively. Putting the literal first keeps a
		// null action name from throwing, so it falls through to the base class.
		if ("AppServerName".equals(action))
		{
			return appServerName(_commandParas);
		} else if ("AppServerPort".equals(action))
		{
			return appServerPort(_commandParas);
		} else if ("DeviceID".equals(action))
		{
			return deviceID(_commandParas);
		} else if ("DeviceName".equals(action))
		{
			return deviceName(_commandParas);
		} else if ("OSName".equals(action))
		{
			return osName(_commandParas);
		} else if ("OSVersion".equals(action))
		{
			return osVersion(_commandParas);
		} else if ("ExitSystem".equals(action))
		{
			return exitSystem(_commandParas);
		} else if ("ConnectionType".equals(action))
		{
			return ConnectionType(_commandParas);
		} else if ("ScreenSize".equals(action))
		{
			return ScreenSize(_commandParas);
		} else if ("SetDefaultAnimationStyle".equals(action))
		{
			return SetDefaultAnimationStyle(_commandParas);
		} else if ("SetDefaultAnimationTime".equals(action))
		{
			return SetDefaultAnimationTime(_commandParas);
		} else if ("SetDefaultTopBarBackgroundColor".equals(action))
		{
			return SetDefaultTopBarBackgroundColor(_commandParas);
		} else if ("AppVersion".equals(action))
		{
			return AppVersion(_commandParas);
		} else if ("AppDataVersionCode".equals(action))
		{
			return AppDataVersionCode(_commandParas);
		} else if ("AppDataVersionName".equals(action))
		{
			return AppDataVersionName(_commandParas);
		} else if ("AppBaseVersionCode".equals(action))
		{
			return AppBaseVersionCode(_commandParas);
		} else if ("AppBaseVersionName".equals(action))
		{
			return AppBaseVersionName(_commandParas);
		} else if ("AppUniqueID".equals(action))
		{
			return AppUniqueID(_commandParas);
		}

		// Any unmatched action, including a null one, is handled by the base class.
		return super.runCommand(_commandParas);
	}

	public InvokeResult appServerName(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// The value comes from the remote index of the current app. If any link in the chain
			// is null, the resulting exception is caught below and null is returned.
			findResult = new InvokeResult(_paras, SysEnvironment.Instance()
					.getCurrentApp().getRemoteIndex().RemoteServerName);
		} catch (Exception e)
		{
			// Errors are shown to the user and logged, and then the still-null result is returned
			// instead of the error being thrown. The query methods below repeat this pattern.
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult appServerPort(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			findResult = new InvokeResult(_paras, SysEnvironment.Instance()
					.getCurrentApp().getRemoteIndex().RemoteServerPort);
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult deviceID(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// ANDROID_ID is the per-device identifier from secure settings. It is read through the
			// application context, not the main activity.
			String deviceId = android.provider.Settings.Secure.getString(
					ExternalCommandMgr.Instance().getApplicationContext()
							.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			findResult = new InvokeResult(_paras, deviceId);
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult deviceName(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// Build.MODEL, the device model string, serves as the device name.
			findResult = new InvokeResult(_paras, android.os.Build.MODEL);
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult osName(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// The value is always the constant "Android". The catch can only run if the
			// InvokeResult constructor throws.
			findResult = new InvokeResult(_paras, "Android");
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult ConnectionType(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// Whatever checkPhoneNet returns is passed through unchanged.
			findResult = new InvokeResult(_paras, MyTools.Instance()
					.checkPhoneNet());
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult ScreenSize(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// Width and height are packed into one JSON object as numbers. For example, a 1080 by
			// 1920 screen gives width 1080 and height 1920.
			JSONData _jsonResult = new JSONData();
			_jsonResult.addNumberValue("width", MyTools.Instance()
					.GetScreenWidth());
			_jsonResult.addNumberValue("height", MyTools.Instance()
					.GetScreenHeight());
			findResult = new InvokeResult(_paras, _jsonResult);
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	public InvokeResult osVersion(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		try
		{
			// Build.VERSION.RELEASE is the user-visible OS version string.
			findResult = new InvokeResult(_paras,
					android.os.Build.VERSION.RELEASE);
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		return findResult;
	}

	/**
	 * Unlike the other queries, this one has no catch. A failure while reaching the current app or
	 * its UniqueKey propagates out of runCommand to its caller.
	 */
	public InvokeResult AppUniqueID(InvokeParas _paras) throws Exception
	{
		return new InvokeResult(_paras, SysEnvironment.Instance()
				.getCurrentApp().UniqueKey);
	}

	public InvokeResult AppVersion(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		// The package name is read outside the try. Only a failed package lookup is turned into a
		// result; other exceptions propagate.
		String pkName = ExternalCommandMgr.Instance().getMainActivity()
				.getPackageName();
		String versionName;
		try
		{
			versionName = ExternalCommandMgr.Instance().getMainActivity()
					.getPackageManager().getPackageInfo(pkName, 0).versionName;
			findResult = new InvokeResult(_paras, versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// A package that cannot be found yields the marker string "errorversion" instead of
			// null.
			findResult = new InvokeResult(_paras, "errorversion");
		}
		return findResult;
	}

	public InvokeResult AppDataVersionCode(InvokeParas _paras)
	{
		// Both data version values are fixed literals and read no package or data state.
		return new InvokeResult(_paras, "1");
	}
	public InvokeResult AppDataVersionName(InvokeParas _paras)
	{
		return new InvokeResult(_paras, "DataVersion1.0");
	}
	public InvokeResult AppBaseVersionCode(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		String pkName = ExternalCommandMgr.Instance().getMainActivity()
				.getPackageName();
		String versionCode;
		try
		{
			// versionCode is an int, so concatenating it with an empty string turns, say, 12 into
			// "12".
			versionCode=""+ ExternalCommandMgr.Instance().getMainActivity()
					.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			findResult = new InvokeResult(_paras, versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			findResult = new InvokeResult(_paras, "errorversion");
		}
		return findResult;
	}
	public InvokeResult AppBaseVersionName(InvokeParas _paras)
	{
		InvokeResult findResult = null;
		String pkName = ExternalCommandMgr.Instance().getMainActivity()
				.getPackageName();
		String versionName;
		try
		{
			// This is the same lookup as AppVersion and returns the package versionName.
			versionName=ExternalCommandMgr.Instance().getMainActivity()
					.getPackageManager().getPackageInfo(pkName, 0).versionName;
			findResult = new InvokeResult(_paras, versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			findResult = new InvokeResult(_paras, "errorversion");
		}
		return findResult;
	}

	public InvokeResult SetDefaultAnimationStyle(InvokeParas _paras)
	{
		// The setting is not applied here. The parameters are handed to UI event listeners, and
		// null is returned, so the caller gets no value back.
		UIMessageCenter.Instance().FireEvent(
				"AppEnvironment.SetDefaultAnimationStyle", _paras);
		return null;
	}

	public InvokeResult SetDefaultAnimationTime(InvokeParas _paras)
	{
		// Like the animation style, the time is only forwarded as an event.
		UIMessageCenter.Instance().FireEvent(
				"AppEnvironment.SetDefaultAnimationTime", _paras);
		return null;
	}

	public InvokeResult SetDefaultTopBarBackgroundColor(InvokeParas _paras)
	{
		// The colour parameters are forwarded unchanged in the event; nothing is parsed here.
		UIMessageCenter.Instance().FireEvent(
				"AppEnvironment.SetDefaultTopBarBackgroundColor", _paras);
		return null;
	}

	public InvokeResult exitSystem(InvokeParas _paras)
	{
		try
		{
			// Shutdown runs in this order: release the command manager, finish the main activity,
			// then end the process with status 0.
			ExternalCommandMgr.Instance().dispose();
			ExternalCommandMgr.Instance().getMainActivity().finish();
			System.exit(0);
		} catch (Exception e)
		{
			UIMgr.Instance().ShowDetailMessage(e.getMessage());
			MyLog.Instance().WriteErrorLog(e);
		}
		// This line is reached only if one of the shutdown calls throws, because System.exit does
		// not return normally.
		return new InvokeResult(_paras, "");
	}
}
