/*
 * Holds one installed app's paths, settings and per-app services. The constructor derives ID and
 * the model and data directories from the app folder name. Refresh then loads the server settings
 * from .sys files, and the app metadata and background services from terminal.config. Database
 * connections, the remote index and the TData, service, web-file and 3DES helpers are each created
 * on first use under a lock on this object and then shared. CheckNewVersion walks the remote
 * directory tree through CheckDirInfo, downloading changed files, and then saves the new version
 * and reloads.
 */
package z012.java.model;

import java.util.HashMap;
import java.util.Hashtable;

import z012.java.backgroundTask.TaskMgr;
import z012.java.deviceadpater.My3DES;
import z012.java.deviceadpater.MyDbConnection;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.model.object.AppDataItem;
import z012.java.model.object.BgService;
import z012.java.model.object.RemoteIndex;
import z012.java.remote.RemoteServices;
import z012.java.tdata.TDataMgr;
import z012.java.tfile.TFileMgr;
import z012.java.tservice.TServiceDefine;
import z012.java.tservice.TServiceMgr;
import z012.java.viewadapter.UIMgr;

public class AppData {

	//Model路径
	public String ModelRootPath;
	public String ModelTerminalPath;      //移动端应用配置文件路径，默认为RootPath
	public String ModelWebAppPath;        //二进制文件Webapp路径，默认为RootPath\webapp\default
	public String ModelConfigPath;        //配置路径，默认为RootPath\config
	
	//Data目录
	public String DataRootPath;             //数据根路径
	public String DataFilePath;       
	public String DataDbPath;
		
	//数据库连接池
	private Hashtable allDbConnection;		
	
	//应用ID
	public String ID;
	/**
	 * The full folder name, for example "shop_dev". ID is the part before the first underscore
	 * ("shop"). The data root uses the whole key, so each folder variant gets its own data
	 * directory.
	 */
	public String UniqueKey;
	
	//应用名称
	public String Name;	
		
	//起始页面
	public String StartPage;
	
	//图标文件
	public String IconFile;
	
	//描述
	public String Description;
	
	//远程服务地址
	public String RemoteServerName;
		
	//远端服务端口号
	public String RemoteServerPort;
	
	//远程索引
	private RemoteIndex remoteIndex;

	//TData
	private TDataMgr tDataMgr;	
	
	
	/*
	appFullPath:应用程序根目录
	appDataRootPath:应用程序数据根目录
	dictMemoryVals:内存中结构化数据
	 */
	@SuppressWarnings("unchecked")
	public AppData(String appFullPath, String appDataRootPath, HashMap<String, String> dictMemoryVals ) throws Exception {
		
		// Cache of connections keyed by database name. GetDbConnection fills it and hands out the
		// same object for later requests.
		allDbConnection = new Hashtable();
		
		
		this.DictMemoryVals = dictMemoryVals;
		
		// A null map is replaced with an empty one, so DictMemoryVals is non-null once
		// construction finishes.
		if (DictMemoryVals == null) {
			DictMemoryVals = new HashMap<String, String>();
		}
		
		
		//获取工作环境Code
		UniqueKey = MyTools.Instance().getFileName(appFullPath);
		
		// With no underscore the whole key is the ID. With one, for example "shop_dev", ID becomes
		// the text before the first underscore, "shop".
		int iPosEnvID = UniqueKey.indexOf("_");
		if (iPosEnvID < 0) {
			ID = UniqueKey;
		}else {
			// "shop_" has nothing after the underscore, so ID stays null. "_dev" gives an empty
			// ID. Both cases reach the exception below.
			if (UniqueKey.length() > iPosEnvID+1) {
				ID = UniqueKey.substring(0, iPosEnvID);
			}	
			
			if (ID == null || ID.length() <= 0) {
				throw new Exception("应用目录无效:" + UniqueKey);
			}
		}
		
		ModelRootPath = appFullPath;
		ModelTerminalPath = ModelRootPath;
		ModelConfigPath = ModelTerminalPath + "/config";
		ModelWebAppPath = ModelTerminalPath + "/webapp/default";

		if (!MyTools.Instance().directoryExists(ModelRootPath)) {
			MyTools.Instance().createDirectory(ModelRootPath);
		}
		
		// For example, a data root of "/data" with key "shop_dev" gives "/data/shop_dev/file" and
		// "/data/shop_dev/db".
		DataRootPath = appDataRootPath + "/" + UniqueKey;
		DataFilePath = DataRootPath + "/file";
		DataDbPath = DataRootPath + "/db";
		
		// TaskMgr must exist before Refresh runs, because Refresh clears background services on it
		// and adds new ones.
		this.TaskMgr = new TaskMgr();

		this.Refresh();
	}
	

	/**
	 * Returns the one cached connection for the name, creating it through
	 * MyDbConnection.getExtDbConnection on first request.
	 */
	public MyDbConnection GetDbConnection(String dbName) throws Exception{
		if (!this.allDbConnection.containsKey(dbName)) {
			
		  // The outer check skips the lock once a connection is cached. The inner check stops two
		  // threads that both missed from each creating a connection for the same name.
		  synchronized(this) {
			  if (!this.allDbConnection.containsKey(dbName)) {

				  this.allDbConnection.put(dbName, MyDbConnection.getExtDbConnection(this, dbName));
			  }
		  }
		}
		
		return ((MyDbConnection)this.allDbConnection.get(dbName));
	}

	
	public void SaveSysInfo(String name, String val) {
		// Each setting is stored as a hidden file. For example, SaveSysInfo("port", "8080") writes
		// "8080" to ModelRootPath/.sys/.port.
		String _sysPath = this.ModelRootPath + "/.sys";
		
		if (!MyTools.Instance().directoryExists(_sysPath)) {
			MyTools.Instance().createDirectory(_sysPath);
		}
		
		MyTools.Instance().writeAllText(_sysPath + "/." + name, val);
		
	}

	public String GetSysInfo(String name) {
		
		String _sysFileName = this.ModelRootPath + "/.sys/." + name;
					
		if (MyTools.Instance().fileExists(_sysFileName)) {
			return MyTools.Instance().ReadUTF8File(_sysFileName);
		}else {
			// A missing setting reads as an empty string, never null. So an app that never saved
			// "appver" compares its local version as "".
			return "";
		}
		
	}
	
	public void SetRemoteEnv(String server, String port) {
		

		RemoteServerName = server;
		RemoteServerPort = port;
		SaveSysInfo("server", RemoteServerName);
		SaveSysInfo("port", RemoteServerPort);
		
		// Dropping the cached index makes the next getRemoteIndex call build a new one using the
		// new server and port.
		this.remoteIndex = null;	
	}
	
	/**
	 * Refresh can be called again to reload. When terminal.config is missing or empty, the
	 * previously loaded Name, StartPage, IconFile and Description stay, and the background
	 * services are not touched.
	 */
	public void Refresh() throws Exception {
		
		//加载设备环境信息
		RemoteServerName = this.GetSysInfo("server");
		RemoteServerPort = this.GetSysInfo("port");
		
		//加载配置文件
		String _appTerminalFile = ModelTerminalPath + "/terminal.config";
		
		if (MyTools.Instance().fileExists(_appTerminalFile)) {
			String _configData = MyTools.Instance().ReadUTF8File(_appTerminalFile);
			
			if (_configData != null && _configData.length() > 0 ) {
				MyXmlDocument _xmlDoc_App = new MyXmlDocument();
				_xmlDoc_App.LoadXml(_configData);
				
				MyXmlNode _rootNode = _xmlDoc_App.getRootNode();
				
				Name = _rootNode.getChildNodeValue("app-name");
				StartPage = _rootNode.getChildNodeValue("start-page");
				IconFile = _rootNode.getChildNodeValue("app-icon");
				Description = _rootNode.getChildNodeValue("app-desc");
				
				//读取bg-service节点（上次读取的服务不再保留）
				this.TaskMgr.ClearBgService();
				// Services from an earlier Refresh were cleared just above, so reloading does not
				// register them twice.
				MyXmlNode _bgServiceNode = _rootNode.selectChildNode("bg-service");
				if (_bgServiceNode != null) {
					for(int i=0; i<_bgServiceNode.getChildrenNodes().size(); i++) {
						BgService _bgService = new BgService();
						_bgService.FromXml((MyXmlNode)_bgServiceNode.getChildrenNodes().elementAt(i));
						
						// A child node with no ServicePath, or whose path the service manager
						// cannot resolve, is skipped without error.
						if (_bgService.ServicePath != null && _bgService.ServicePath.length() > 0) {
							//获取服务定义
							TServiceDefine _tServiceDef = this.getServiceMgr().GetService(_bgService.ServicePath);

							//创建服务
							if (_tServiceDef != null) {
								this.TaskMgr.AddBgService(this, _tServiceDef, _bgService.RunType, _bgService.Interval);
							}
						}	
						
					}
					
				}
								
			}
		}
		

      // When the config has no app-name, the display name falls back to the app ID.
      if (Name == null || Name.length() <= 0) {
    	  Name = this.ID;
      }
      
       
	}
	
	
	public void FromDataEnvItem(AppDataItem _appDataItem) {
	
		RemoteServerName = _appDataItem.RemoteServerName;
		RemoteServerPort = _appDataItem.RemoteServerPort;
		this.ID = _appDataItem.AppID;
		
		String _sysPath = ModelRootPath + "/.sys";
		SaveSysInfo("server", RemoteServerName);
		SaveSysInfo("port", RemoteServerPort);		
	}
	

	/**
	 * The index is built once from this AppData, using the same double-checked lock as the other
	 * lazy members. SetRemoteEnv clears it so it is rebuilt.
	 */
	public RemoteIndex getRemoteIndex() {

		if (remoteIndex == null) {
		  synchronized(this) {
			if (remoteIndex == null) {
				remoteIndex = new RemoteIndex(this);
			}
		  }
	    }
	    return remoteIndex;

	}
	
	/**
	 * Returns null when no icon is configured, when the file is missing, or when reading fails
	 * (the failure is logged).
	 */
	public byte[] GetIconImageData() {
		if (this.IconFile == null || this.IconFile.length() <= 0) return null;
		
		byte[] bs = null;
		
		try {
		
			// The icon path is made relative to the web app folder. For example "img/a.png" and
			// "/img/a.png" both resolve to ModelWebAppPath + "/img/a.png".
			String _iconFullName = ModelWebAppPath + (this.IconFile.startsWith("/") ? this.IconFile : "/" + this.IconFile);
					
			if (MyTools.Instance().fileExists(_iconFullName)) {
				bs = MyTools.Instance().readAllBytes(_iconFullName);
	
			}
		
		}catch(Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
		
		return bs;
	}

	
	public TDataMgr getTDataMgr() {

		if (tDataMgr == null) {
		  synchronized(this) {
			if (tDataMgr == null) {
				TDataMgr _tmpVal = new TDataMgr(this);
				tDataMgr = _tmpVal;

			}
		  }
	    }
	    return tDataMgr;

	} 

	private TServiceMgr serviceMgr;
	/**
	 * Created once per AppData. CheckNewVersion sets this field to null after an update so that
	 * service definitions are read again from the new files.
	 */
	public TServiceMgr getServiceMgr() {

		if (serviceMgr == null) {
		  synchronized(this) {
			if (serviceMgr == null) {
				TServiceMgr _tmpVal = new TServiceMgr(this);
				serviceMgr = _tmpVal;

			}
		  }
	    }
	    return serviceMgr;

	} 

	
	
	private TFileMgr webFileMgr;
	/**
	 * Rebuilt after an update in the same way as serviceMgr, so cached pages are dropped.
	 */
	public TFileMgr getWebFileMgr() {

		if (webFileMgr == null) {
		  synchronized(this) {
			if (webFileMgr == null) {
				TFileMgr _tmpVal = new TFileMgr(this);
				webFileMgr = _tmpVal;

			}
		  }
	    }
	    return webFileMgr;

	} 


	/**
	 * A null remote answer is turned into an empty string, so callers never get null.
	 */
	public String GetServerConfig(String item) throws Exception {
		String _configValue = RemoteServices.instance().GetAppConfig(this.getRemoteIndex(), this.ID, item, "");

		if (_configValue == null) {
			_configValue = "";
		}
		
		
		return _configValue;
	}

	
	/**
	 * Any difference between the remote and local strings counts as a new version. An empty remote
	 * answer is treated as a failure and throws, rather than meaning no update.
	 */
	public boolean ExistNewVersion() throws Exception {
		
		String _appVer = RemoteServices.instance().GetAppVersion(this.getRemoteIndex(), this.ID, "");
		
		if (_appVer == null || _appVer.length() <= 0)
		{
			throw new Exception("版本升级服务无效！");
		}
		
		String _localAppVer = this.GetSysInfo("appver");
		
		return !_appVer.equals(_localAppVer);

	}

	/**
	 * Unlike ExistNewVersion, an empty remote version here simply returns. The version check and
	 * every transfer pass a null message when silent, and a progress text otherwise.
	 */
	public void CheckNewVersion(boolean _silent) throws Exception {
		
		String _msg = null;
		if (!_silent) _msg = "检查应用版本...";
		
		//获取远程版本号
		String _appVer = RemoteServices.instance().GetAppVersion(this.getRemoteIndex(), this.ID, _msg);
		
		if (_appVer == null || _appVer.length() <= 0) return;
		
		String _localAppVer = this.GetSysInfo("appver");
		
		if (_appVer.equals(_localAppVer)) return;
		
		
		// The remoteIndex field was set by the getRemoteIndex call above. The total only feeds the
		// "(done/total)" progress text.
		this.TotalDownloadFileCount = RemoteServices.instance().GetAppFileCount(remoteIndex, this.ID + "", "开始更新版本...");
		this.FinishedDownloadFileCount = 0;
		
		try {
			// Prompts stay open while files download. The finally block restores auto-close and
			// clears the status line even if the update throws.
			UIMgr.Instance().AutoClosePrompt = false;
			
			
			//递归更新文件
			this.CheckDirInfo("", this.ModelRootPath, _silent);
			
		}finally {
			// If CheckDirInfo throws, the exception skips saving appver, so the next check starts
			// the update again.
			UIMgr.Instance().AutoClosePrompt = true;
			UIMgr.Instance().ShowStatusMessage(""); 
		}

		//更新版本
		this.SaveSysInfo("appver", _appVer);
		
		// 文件已更新：缓存的页面和服务定义重新读取
		this.webFileMgr = null;
		this.serviceMgr = null;
		// The managers are cleared before Refresh, so background services are resolved against a
		// fresh service manager that reads the updated files.
		this.Refresh();
       
	}
	
	/**
	 * Progress counters, reset at the start of each update and advanced by CheckDirInfo.
	 */
	private int TotalDownloadFileCount;
	private int FinishedDownloadFileCount;
	
	/**
	 * Syncs one directory. _checkPath is the remote path, starting at "" for the root, and
	 * _localRootPath is the matching local folder. The remote listing is compared with the copy
	 * stored in the local .sys/.ver. Subdirectories that are new or have a changed Ver are
	 * recursed into, and files that are new or have a changed Ver are downloaded.
	 */
	private void CheckDirInfo(String _checkPath, String _localRootPath, boolean _silent) throws Exception {
		
		//如果目录不存在，则创建目录		
		if (!MyTools.Instance().directoryExists(_localRootPath)) {
			MyTools.Instance().createDirectory(_localRootPath);
		}
		
				
		String _msg = null;
		if (!_silent) _msg = "正在更新文件"+this.GetDownloadProcess();
		
		//获取新版本信息
		String _newVerData = RemoteServices.instance().GetAppDirectoryInfo(this.getRemoteIndex(), this.ID , _checkPath, _msg);
		
		// If the remote listing is empty, nothing is compared and no .ver file is written for this
		// directory.
		if (_newVerData == null || _newVerData.length() <= 0) return;
		
		TSysDirInfo _remoteDirInfo = new TSysDirInfo(_newVerData);
		
		//读取本地版本信息
		String _verFileFullPath = _localRootPath + "/.sys";
		String _verFillFullName = _verFileFullPath + "/.ver";
		String _localVerFileData = null;
		
		
		if (MyTools.Instance().fileExists(_verFillFullName)) {
			_localVerFileData = MyTools.Instance().ReadUTF8File(_verFillFullName);
		}
		
		// On a first download no .ver file exists yet, so the local listing is built from null.
		TSysDirInfo _localDirInfo = new TSysDirInfo(_localVerFileData);
		
		//循环比较目录信息
		for(int i=0; i<_remoteDirInfo.Directories.size(); i++) {

			String _webAppDir_Local = this.ModelTerminalPath + "/webapp";
			if (_checkPath.equals(_webAppDir_Local)) {
				//WebApp目录暂不做特殊处理
				
			}
			
			//在本地目录中找到目录
			TSysFileInfo _dirInfo = _localDirInfo.GetDirectoryInfo(((TSysFileInfo)_remoteDirInfo.Directories.elementAt(i)).Name);
			
			//如果本地没有找到目录，或者版本号不同，则递归处理该目录
			if (_dirInfo == null || !_dirInfo.Ver.equals(((TSysFileInfo)_remoteDirInfo.Directories.elementAt(i)).Ver)) {
				// For example, a remote folder "webapp" under the root is checked with remote path
				// "/webapp" and local path _localRootPath + "/webapp".
				this.CheckDirInfo(_checkPath + "/" + ((TSysFileInfo)_remoteDirInfo.Directories.elementAt(i)).Name, _localRootPath + "/" + ((TSysFileInfo)_remoteDirInfo.Directories.elementAt(i)).Name, _silent);
				
			}else {
				// An unchanged folder is not visited, so its stored FileCount is added at once to
				// keep the progress count moving.
				this.FinishedDownloadFileCount += _dirInfo.FileCount;
			}
			
		}
		
		for(int i=0; i<_remoteDirInfo.Files.size(); i++) {
			TSysFileInfo _fileInfo = _localDirInfo.GetFileInfo(((TSysFileInfo)_remoteDirInfo.Files.elementAt(i)).Name);

			//如果没有找到文件，或则文件版本不同，则下载该文件
			if (_fileInfo == null || !_fileInfo.Ver.equals(((TSysFileInfo)_remoteDirInfo.Files.elementAt(i)).Ver)) {
				// The progress text is rebuilt before each download so it shows the current count.
				if (!_silent) _msg = "正在更新文件"+this.GetDownloadProcess();
				byte[] _newFileData = RemoteServices.instance().GetAppFileData(this.getRemoteIndex(), this.ID , _checkPath + "/" + ((TSysFileInfo)_remoteDirInfo.Files.elementAt(i)).Name, _msg);

				MyTools.Instance().writeAllBytes(_localRootPath + "/" + ((TSysFileInfo)_remoteDirInfo.Files.elementAt(i)).Name, _newFileData);
			}
			// Every listed file is counted, whether it was downloaded or already current.
			this.FinishedDownloadFileCount++;
		}
		

		//更新版本
		if ( !MyTools.Instance().directoryExists(_verFileFullPath)) {
			MyTools.Instance().createDirectory(_verFileFullPath);
		}
		// The listing is saved only after all subfolders and files have been processed. An
		// interrupted update therefore keeps the old .ver, and the folder is compared again next
		// time.
		MyTools.Instance().writeAllText(_verFillFullName, _newVerData);

	}
	
	
	private String GetDownloadProcess() {
		// For example, 3 files finished out of 10 gives "(3/10)".
		return "(" + String.valueOf(this.FinishedDownloadFileCount) + "/" + String.valueOf(this.TotalDownloadFileCount) + ")";
	}
	
	/**
	 * Runs the background services registered by Refresh. EnterApp and LeaveApp start and stop it.
	 */
	public TaskMgr TaskMgr;

	
	public void EnterApp() {
		this.TaskMgr.StartService();
		
	}
	
	public void LeaveApp() {
		this.TaskMgr.StopService();
	}
	
	
	public String GetLocalFullUrl(String _fileName) {
		if (_fileName == null) {
			_fileName = "";
		}
		//如果是网络地址（支持http或者https)，则直接返回
		if (_fileName.toLowerCase().startsWith("http://") || _fileName.toLowerCase().startsWith("https://")) {
			return _fileName;
		}
		
		//返回到本模块的地址
		if (_fileName.startsWith("/")) {
			_fileName = SysEnvironment.Instance().GetRootUrl()+ "/tf" + _fileName;
		}else {
			_fileName = SysEnvironment.Instance().GetRootUrl()+ "/tf/" + _fileName;
		}
		
		return _fileName;
	}
	
	private My3DES _my3DES;
	/**
	 * Created once, under the lock on this object, from the environment's app key after it is
	 * converted by B16StrToBytes.
	 */
	public My3DES getMy3DES() {
		
		if (_my3DES == null) {
			synchronized(this) {
				if (_my3DES == null) {
					_my3DES = new My3DES(MyTools.Instance().B16StrToBytes(SysEnvironment.Instance().EnvironmentDefine.getAppDesKey()));	
				}
			}
		}
		return _my3DES;
	}
	
	/**
	 * Name/value pairs passed in at construction and kept in memory for the app.
	 */
	public HashMap<String, String> DictMemoryVals;
	
}
