/*
 * Eagerly created singleton facade that the outer UI calls into, delegating to SysEnvironment,
 * RemoteServices, UIMessageCenter, UIMgr and LocalExtMgr. Version checks and reinitialisation go
 * through RemoteServices and then fire a "RefreshApplication" event so the UI rebuilds. App data
 * entries are added to or removed from SysEnvironment, and removal also deletes the entry's model
 * and data directories. It also holds the main Activity, an optional HttpServer and device or app
 * identity strings with defaults that the setters replace. dispose shuts down the local extension
 * service and the server.
 */
package z012.externaladapter;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyStringBuilder;
import z012.java.deviceadpater.MyTools;
import z012.java.localext.LocalExtMgr;
import z012.java.localext.LocalExtService;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;
import z012.java.model.object.AppDataItem;
import z012.java.model.object.RemoteConnection;
import z012.java.model.object.ServiceInfo;
import z012.java.remote.RemoteServices;
import z012.java.ui.UIMessageCenter;
import z012.java.viewadapter.UIMgr;

public class ExternalCommandMgr {

	/**
	 * Assigned from outside; dispose stops it only when it has been set.
	 */
	public HttpServer MyHttpServer;
	
	public MainThreadMgr MyMainThreadMgr;
	
	/**
	 * Built when the class loads; the private constructor keeps Instance as the only way to get
	 * it.
	 */
	private static ExternalCommandMgr mInstance = new ExternalCommandMgr();

	Activity _mainActivity;
	
	/**
	 * Defaults stay in place until the matching setter is called.
	 */
	private String DeviceID = "00000000";
	private String AppID = "xsgj";
	private String OS = "android2.3";
	private String AppName = "移动精灵";
	private String PackageName = "z012.android";

	private ExternalCommandMgr() {
	}

	public static ExternalCommandMgr Instance() {
		return mInstance;
	}

	public boolean isAlreadyInit = false;

	public void checkNewVersion(AppData _appData, boolean _silent)
			throws Exception {
		RemoteServices.instance().checkNewVersion(_appData, _silent);
		// The refresh event is fired only after the check returns; an exception from the check
		// skips the refresh.
		UIMessageCenter.Instance()
				.FireEvent("RefreshApplication", null);
	}

	public void reInitilizeAllData(AppData _appData, boolean _silent)
			throws Exception {
		// 第一步 重新初始化
		tryRemoveAppData(_appData);

		// 第二步 准备初始化环境
		RemoteServices.instance().checkNewVersion(_appData, _silent);

		// 第三步 刷新界面
		UIMessageCenter.Instance()
				.FireEvent("RefreshApplication", null);
	}

	/**
	 * Stores the callback in the UIMgr singleton, so a later call replaces the previous one.
	 */
	public void setUI_ShowMessage(IShowDetailMessage _showMessageDevice) {
		UIMgr.Instance().showDetailMsg = _showMessageDevice;
	}

	public void setUI_ShowStatus(IShowStatusMessage _showStatusDevice) {
		UIMgr.Instance().showStatusMsg = _showStatusDevice;
	}


	public void tryAddAppData(String _server, String _port, String _envID,
			String _serviceID) throws Exception {
		AppDataItem _tryDataItem = new AppDataItem();
		_tryDataItem.RemoteServerName = _server;
		_tryDataItem.RemoteServerPort = _port;
		// The environment ID argument is stored in the item's AppID field.
		_tryDataItem.AppID = _envID;
		_tryDataItem.ServiceID = _serviceID;
		SysEnvironment.Instance().AddNewAppData(_tryDataItem);
	}

	/**
	 * A null argument does nothing. The entry is removed from SysEnvironment before its files are
	 * deleted. Deletion errors are logged and swallowed, so a failed delete does not undo or stop
	 * the removal.
	 */
	public void tryRemoveAppData(AppData _dataItem) throws IOException,
			Exception {
		if (_dataItem != null) {
			SysEnvironment.Instance().RemoveAppData(_dataItem);
			try {
				if (MyTools.Instance().directoryExists(
						_dataItem.ModelRootPath)) {
					MyTools.Instance().DeleteFile(
							_dataItem.ModelRootPath);
				}
				if (MyTools.Instance().directoryExists(
						_dataItem.DataRootPath)) {
					MyTools.Instance().DeleteFile(
							_dataItem.DataRootPath);
				}
			} catch (Exception _err) {
				MyLog.Instance().WriteErrorLog(_err);
			}

		}
	}

	// Deletes all files and subdirectories under dir.
	// Returns true if all deletions were successful.
	// If a deletion fails, the method stops attempting to delete and returns
	// false.
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Wraps the value in single quotes and doubles each embedded quote, so O'Brien becomes
	 * 'O''Brien'. A null or empty value gives the empty literal ''.
	 */
	public String toSqlValue(String val) {
		if (val == null) {
			return "''";
		}
		if (val.length() <= 0) {
			return "''";
		}
		MyStringBuilder _strB = new MyStringBuilder();
		for (int i = 0; i < val.length(); i++) {
			char _ch = val.charAt(i);
			if (_ch == '\'') {
				_strB.append("''");
			} else {
				_strB.append(_ch);
			}
		}
		return "'" + _strB.toString() + "'";
	}

	/**
	 * Joins the root URL, "/tf" and the current app's start page, and adds a slash only when the
	 * start page lacks one. Both "a.html" and "/a.html" give root + "/tf/a.html". Returns "" when
	 * there is no current app or its start page is null or empty.
	 */
	public String getHomeUrl() throws Exception {
		if (SysEnvironment.Instance().getCurrentApp() != null
				&& SysEnvironment.Instance().getCurrentApp().StartPage != null
				&& SysEnvironment.Instance().getCurrentApp().StartPage.length() > 0) {
			if (SysEnvironment.Instance().getCurrentApp().StartPage
					.startsWith("/")) {
				return SysEnvironment.Instance().GetRootUrl() + "/tf"
						+ SysEnvironment.Instance().getCurrentApp().StartPage;
			} else {
				return SysEnvironment.Instance().GetRootUrl() + "/tf/"
						+ SysEnvironment.Instance().getCurrentApp().StartPage;
			}
		}
		return "";
	}

	public void setBrowserSize(int _width, int _height) {
		SysEnvironment.Instance().BrowserWidth = _width;
		SysEnvironment.Instance().BrowserHeight = _height;
	}

	public void Init(String _localRootName, String _localRootVersion,
			HashMap<String, String> _MemValue) throws Exception {
		SysEnvironment.Instance().Init(_localRootName, _localRootVersion,
				_MemValue);

		// Local extensions are initialised only after SysEnvironment has been set up with the
		// given root and values.
		LocalExtMgr.instance().init();
	}

	public ServiceInfo getRemoteDataEnvItems(String _remoteServer,
			String _remotePort) throws Exception {
		RemoteConnection _remoteConnection = new RemoteConnection(_remoteServer, _remotePort);
		ServiceInfo _servceInfo = RemoteServices.instance()
				.GetRemoteServiceInfo(_remoteConnection);
		// Stamps each environment item with the server, port and service ID it came from, so later
		// requests can reach that service.
		for (int i = 0; i < _servceInfo.EnvItems.size(); i++) {
			AppDataItem _appDataItem = _servceInfo.EnvItems.elementAt(i);
			_appDataItem.RemoteServerName = _remoteServer;
			_appDataItem.RemoteServerPort = _remotePort;
			_appDataItem.ServiceID = _servceInfo.ServiceID;
		}
		return _servceInfo;
	}

	public void dispose() {
		LocalExtService.Instance().dispose();
		// A failure to stop the server is logged, not thrown, so dispose always returns normally.
		if (MyHttpServer != null) {
			try {
				MyHttpServer.stopService();
			} catch (Exception _err) {
				MyLog.Instance().WriteErrorLog(_err);
			}
		}
	}

	public String GetClientName() {
		return "mobile matrix 移动应用中间件 ";
	}

	public String GetDataEnvName(AppData _appData) {
		if (_appData == null) {
			return "";
		} else {
			// A null app gives ""; otherwise the app ID is followed by a fixed suffix.
			return _appData.ID + "应用";
		}
	}

	public byte[] GetHttpSimpleRequest(String _remoteServer, String _port,
			String _requestPath, String _promptInfo) throws Exception {
		RemoteConnection _remoteConnection = new RemoteConnection(_remoteServer, _port);
		return RemoteServices.instance().simpleRequest(_remoteConnection,
				_requestPath, _promptInfo);
	}

	/**
	 * setMainActivity must be called first, or this throws NullPointerException.
	 */
	public Context getApplicationContext()
	{
		return _mainActivity.getApplicationContext();
	}

	public Activity getMainActivity() {
		return _mainActivity;
	}

	public void setMainActivity(Activity mainForm) {
		_mainActivity = mainForm;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String oS) {
		OS = oS;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}
}
