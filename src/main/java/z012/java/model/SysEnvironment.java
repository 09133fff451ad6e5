/*
 * Holds process-wide runtime state in one shared instance: root directories derived from the local
 * root name and version, the registry of installed apps, the current app, and device and
 * remote-server settings kept as small files. Init must run before the registry is used, since it
 * creates the list and dictionary that RefreshConfig fills from apps.xml or, without that file,
 * from the subfolders of the model root. Path getters compute their value once and cache it, so
 * the root name must be set before the first call.
 */
package z012.java.model;

import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import z012.java.IEnvDefine;
import z012.java.deviceadpater.MyDateTime;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.model.object.AppDataItem;
import z012.java.remote.RemoteServices;

public class SysEnvironment {
	// #region 单例
	private static SysEnvironment mInstance = new SysEnvironment();

	public static SysEnvironment Instance() {
		return mInstance;
	}

	// #endregion

	public Hashtable<String, String> DictMemoryVals = new Hashtable<String, String>();

	/**
	 * Passed to every AppData this class builds; set by Init, so apps created before Init receive
	 * null.
	 */
	private HashMap<String, String> _MemValue;

	public int BrowserWidth;
	public int BrowserHeight;
	public String BrowserInfo;

	public String ClientVersion;
	public String ProgramType;
	public String DeviceType;
	public String DeviceName;

	/**
	 * Null until set; getCurrentApp throws rather than returning null.
	 */
	private AppData currentApp;

	public boolean IsCurrentAppAvailable() throws Exception {

		return getCurrentApp() != null;

	}

	public AppData getCurrentApp() throws Exception {
		if (currentApp == null) {
			throw new Exception("未设定当前应用！");
		}
		return currentApp;

	}

	/**
	 * Switching calls LeaveApp on the outgoing app before EnterApp on the incoming one; assigning
	 * the same app again does nothing, and assigning null only leaves the old one.
	 */
	public void setCurrentApp(AppData value) throws Exception {
		if (currentApp != value) {
			if (currentApp != null) {
				getCurrentApp().LeaveApp();
			}
			currentApp = value;
			if (currentApp != null) {
				getCurrentApp().EnterApp();
			}
		}

	}

	// OpenV3Page 建 AppData 时（读 bg-service 的服务定义）就要用到，不能等 HtmlActivity 设定
	public IEnvDefine EnvironmentDefine = new DefaultEnvDefine();

	/**
	 * 初始化
	 */
	public void Init(String _localRootName, String _localRootVersion,
			HashMap<String, String> _MemValue) throws Exception {

		// Restores the default definition if the field was set to null.
		if (EnvironmentDefine == null)
			EnvironmentDefine = new DefaultEnvDefine();
		// Empty or null arguments keep the field defaults ("" name, "model" version). These must
		// be set before any path getter runs, because those getters cache their first result.
		if (_localRootName != null && _localRootName.length() > 0) {
			LocalRootName = _localRootName;
		}

		if (_localRootVersion != null && _localRootVersion.length() > 0) {
			LocalRootVersion = _localRootVersion;
		}

		ClientVersion = "";
		ProgramType = "";
		DeviceType = "";

		DeviceName = GetLocalDeviceName();

		this._MemValue = _MemValue;

		BrowserInfo = null;
		// Fresh collections are created on every Init, discarding apps registered earlier.
		allAppDataList = new Vector();
		allAppDataDict = new Hashtable();

		RefreshConfig();
	}

	/**
	 * Rebuilds the registry from disk. With apps.xml present, each child node with non-empty id
	 * and path becomes an AppData built from path (the id is only checked, not used as a key), and
	 * a node that throws is logged and skipped. Without it, every subdirectory of the model root
	 * is registered.
	 */
	public void RefreshConfig() throws Exception {

		// Clearing first means a reload drops apps added through GetAppData or AddNewAppData
		// unless they are found again on disk.
		allAppDataList.clear();
		allAppDataDict.clear();

		// 判断系统根目录是否存在
		MyTools.Instance().directoryExists(getModelRootPath());

		// 读取应用配置列表
		String _fullFileName = getModelRootPath() + "/" + "apps.xml";

		if (MyTools.Instance().directoryExists(_fullFileName)) {
			MyXmlDocument _doc = new MyXmlDocument();
			_doc.LoadXml(MyTools.Instance().ReadUTF8File(_fullFileName));

			Vector<MyXmlNode> _list = ((MyXmlDocument) _doc).getRootNode()
					.getChildrenNodes();

			for (MyXmlNode _appNode : _list) {
				try {
					String _id = _appNode.getAttributeValue("id");
					String _path = _appNode.getAttributeValue("path");

					if (_id != null && _id.length() > 0 && _path != null
							&& _path.length() > 0) {
						AppData _newEnvironment = new AppData(_path,
								getDataRootPath(), _MemValue);

						// AddAppData ignores a second entry with the same UniqueKey, so the first
						// listing wins.
						AddAppData(_newEnvironment);
					}
				} catch (Exception ex) {
					MyLog.Instance().WriteErrorLog(ex);
				}
			}
		} else // 读取应用存放路径，自动建立应用列表
		{
			String[] _appDataFiles = MyTools.Instance().getDirectories(
					getModelRootPath());
			String _uniqueID;
			// A null result from getDirectories leaves the registry empty.
			for (int i = 0; null != _appDataFiles && i < _appDataFiles.length; i++) {
				_uniqueID = MyTools.Instance().getFileName(_appDataFiles[i]);
				AppData _appData = new AppData(getModelRootPath() + "/"
						+ _uniqueID, getDataRootPath(), _MemValue);
				AddAppData(_appData);
			}
		}
	}

	/*
	 * func:获取当前本地机器名称 return 本地机器名称
	 */
	private String GetLocalDeviceName() {

		return Build.DEVICE;
	}

	/**
	 * 应用程序跟路径
	 */
	private String appRootPath = null;

	/**
	 * Fetched once from MyTools and cached; later calls return the stored value.
	 */
	public String getAppRootPath() {
		if (appRootPath == null)
			synchronized (lock_data) {
				if (appRootPath == null) {
					appRootPath = MyTools.Instance().getApplicationPath();
				}
			}
		return appRootPath;
	}

	/**
	 * 应用程序数据存储跟路径
	 */
	private String dataRootPath = null;

	private Object lock_data = new Object();

	/**
	 * 应用程序数据存储跟路径：程序运行目录/z012d，或程序运行目录/z012ds/LocalRootName
	 */
	public String getDataRootPath() {

		// Example: with LocalRootName "" the path is <app root>/z012d; with "shop" it is <app
		// root>/z012ds/shop. The folder is created if missing.
		if (dataRootPath == null)
			synchronized (lock_data) {
				if (dataRootPath == null) {

					if (LocalRootName == null || LocalRootName.length() == 0)
						dataRootPath = getAppRootPath() + "/" + "z012d";
					else
						dataRootPath = getAppRootPath() + "/" + "z012ds/"
								+ LocalRootName;

					File file = new File(dataRootPath);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
			}
		return dataRootPath;

	}

	/**
	 * 获取模块的跟路径
	 */
	public String GetModulePath(String _localRootName, String _localRootVersion) {
		// Example: name "shop" and version "model" give <app root>/z012ms/shop/model; an empty
		// name ignores the version and gives <app root>/z012m.
		if (_localRootName == null || _localRootName.length() == 0)
			return getAppRootPath() + "/" + "z012m";
		else
			return getAppRootPath() + "/" + "z012ms/" + _localRootName + "/"
					+ _localRootVersion;
	}

	/**
	 * Read by the cached path getters; changing it after their first call does not move those
	 * paths.
	 */
	private String LocalRootName = "";

	/**
	 * 系统的版本
	 */
	private String LocalRootVersion = "model";

	private String modelRootPath = null;

	/**
	 * 系统配置存放目录
	 */
	public String getModelRootPath() {

		if (modelRootPath == null)
			synchronized (lock_data) {
				if (modelRootPath == null) {
					modelRootPath = GetModulePath(LocalRootName,
							LocalRootVersion);
				}

			}
		return modelRootPath;
	}

	private String logRootPath = null;

	/**
	 * 系统运行log日志目录目录
	 */
	public String getLogRootPath() {

		if (logRootPath == null)
			synchronized (lock_data) {
				if (logRootPath == null) {
					// Same split as the data root: z012log alone, or z012log/<LocalRootName>.
					if (LocalRootName == null || LocalRootName.length() == 0) {
						logRootPath = getAppRootPath() + "/" + "z012log";
					} else {
						logRootPath = getAppRootPath() + "/" + "z012log/"
								+ LocalRootName;
					}
				}
			}
		return logRootPath;
	}

	// #region 处理所有app相关的部分

	/**
	 * 所有的应用数据列表
	 */
	private Vector allAppDataList;
	/**
	 * 所有的应用数据字典
	 */
	private Hashtable allAppDataDict;

	/**
	 * 获取当前所有的应用列表
	 */
	public Vector GetAllAppData() {

		return allAppDataList;
	}

	/**
	 * 通过唯一工程标识获取应用
	 */
	public AppData GetAppData(String _uniqueKey) throws Exception {
		// On a miss, the app is registered if its folder exists and returned; otherwise null.
		if (allAppDataDict.containsKey(_uniqueKey) == false) {
			// Misses are serialised on this instance; a thread entering after another registered
			// the key still builds an AppData, but AddAppData keeps the first one.
			synchronized (this) {
				if (MyTools.Instance().directoryExists(
						getModelRootPath() + "/" + _uniqueKey)) {
					AddAppData(new AppData(getModelRootPath() + "/"
							+ _uniqueKey, getDataRootPath(), _MemValue));
				}

				return (AppData) allAppDataDict.get(_uniqueKey);
			}
		}
		return (AppData) allAppDataDict.get(_uniqueKey);
	}

	/**
	 * 增加app
	 */
	private void AddAppData(AppData _appDataItem) {
		// Keeps list and dictionary in step: an item goes into both or neither, keyed by
		// UniqueKey.
		if (allAppDataDict.containsKey(_appDataItem.UniqueKey) == false) {
			allAppDataList.add(_appDataItem);
			allAppDataDict.put(_appDataItem.UniqueKey, _appDataItem);
		}
	}

	/**
	 * 删除
	 */
	public void RemoveAppData(AppData _appDataItem) {
		// Removes by object from the list and by UniqueKey from the dictionary.
		allAppDataList.remove(_appDataItem);

		allAppDataDict.remove(_appDataItem.UniqueKey);
	}

	// #endregion

	/**
	 * 添加一个已经存在的app
	 */
	public void AddOneExistApp(String _path) throws Exception {
		// Built straight from the given path; if its UniqueKey is already registered the new
		// object is silently dropped.
		AppData _newEnvironment = new AppData(_path, getDataRootPath(), _MemValue);
		AddAppData(_newEnvironment);
	}

	/**
	 * 添加一个应用，如果已存在，则更新它
	 */
	public void AddNewAppData(AppDataItem _appDataItem) throws Exception {

		AppData _appData = SysEnvironment.Instance().GetAppData(
				_appDataItem.getUniqueKey());

		// Only a new app is filled from the item; an existing one keeps its data and only goes
		// through the steps below.
		if (_appData == null) {
			_appData = new AppData(getModelRootPath() + "/"
					+ _appDataItem.getUniqueKey(), getDataRootPath(),
					_MemValue);
			_appData.FromDataEnvItem(_appDataItem);
			AddAppData(_appData);
		}

		// Every call marks the app visible, asks RemoteServices for a newer version, then
		// refreshes the app, in that order.
		_appData.SaveSysInfo("visible", "1");

		RemoteServices.instance().checkNewVersion(_appData, false);

		_appData.Refresh();

	}

	private String deviceID = null;

	/**
	 * 获取当前设备号，用于区分当前设备
	 */
	public String getDeviceID() {
		// The id is read from the uuid file under the data root, or generated and written there
		// once, so it stays the same across runs.
		if (deviceID == null) {
			synchronized (this) {
				if (deviceID == null) {
					String _uuidFile = getDataRootPath() + "/" + "uuid";

					if (MyTools.Instance().fileExists(_uuidFile)) {
						String _uuid = MyTools.Instance().ReadUTF8File(
								_uuidFile);
						deviceID = _uuid;
					} else {
						Random _random = new Random();
						// Built as the current time in yyyyMMddHHmmss followed by two random
						// numbers from 0 to 99999998, each passed through padLeft with 8.
						String _uuid = MyDateTime.now().toStringyyyyMMddHHmmss()
								+ MyTools.padLeft(
										8,
										(new Integer(_random
												.nextInt(99999999))).toString())
								+ MyTools.padLeft(
										8,
										(new Integer(_random
												.nextInt(99999999))).toString());
						MyTools.Instance().writeAllText(_uuidFile, _uuid);

						deviceID = _uuid;
					}
				}

			}
		}

		return deviceID;
	}

	public String getRemoteServer() {
		// Returns an empty string when the remote_server file has not been written yet.
		String _fileName = getDataRootPath() + "/" + "remote_server";
		if (!MyTools.Instance().fileExists(_fileName))
			return "";
		return MyTools.Instance().ReadUTF8File(_fileName);
	}

	/**
	 * Persists the value to remote_server under the data root, where getRemoteServer reads it
	 * back.
	 */
	public void setRemoteServer(String value) {
		String _fileName = getDataRootPath() + "/" + "remote_server";
		MyTools.Instance().writeAllText(_fileName, value);
	}

	public String getRemotePort() {
		String _fileName = getDataRootPath() + "/" + "remote_port";
		// Same file-backed pattern as the server setting, using remote_port.
		if (!MyTools.Instance().fileExists(_fileName))
			return "";
		return MyTools.Instance().ReadUTF8File(_fileName);
	}

	public void setRemotePort(String value) {
		String _fileName = getDataRootPath() + "/" + "remote_port";
		MyTools.Instance().writeAllText(_fileName, value);
	}

	/**
	 * android本地服务端口号
	 */
	public int LocalWebServerPort;

	/**
	 * 获取android端的url的跟路径
	 */
	public String GetRootUrl() {
		return "http://127.0.0.1:" + String.valueOf(Instance().LocalWebServerPort);
	}

}
