/*
 * Exposes static entry points that let host code drive the runtime. InitEnvironment hands the main
 * activity and root paths to the z012RunTimeEnv singleton, and the setters pass screen size, OS
 * information and log flags to it. StartRootApplet and CloseApplication bracket an application's
 * life with a trace session. TryLoadApplet builds the source and data directory trees and unpacks
 * resource and application packages when the version shipped under the resource root differs from
 * the one stored under sys. All paths come from z012Application, so InitEnvironment has to run
 * before TryLoadApplet or NeedReloadAppData.
 */
package z012lib.z012RunTime.z012External;

import android.app.Activity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import z012lib.z012Core.z012Model.z012ModelDefine.z012AppTrace;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AppSecurity;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ZipTools;

/**
 * z012框架提供的统一接口
 */
public class z012RunTimeInterfacecs {
	
	/**
	 * 初始化环境数据
	 * @param _mainActivity 主Activity
	 * @param _sourceRootPath 应用程序根路径，如/data/data/z012.customer/files/z012_device_android/v_2_0_0
	 * @param _dataGlobalRoot 应用数据文件根路径，如/data/data/z012.customer/files/z012_device_android/data
	 * @param _logGlobalRoot 应用日志文件根路径，如/data/data/z012.customer/files/z012_device_android/log
	 * @throws Exception 初始化异常时直接抛出
	 */	
	public static void InitEnvironment(Activity _mainActivity, String _sourceRootPath, String _dataGlobalRoot, String _logGlobalRoot)throws Exception{
		// Repeat calls store the roots and activity again, but the internal package is registered
		// only on the first call, because registerModel checks its isInitilized flag.
		z012RunTimeEnv.Instance.InitGlobal(_mainActivity, _sourceRootPath, _dataGlobalRoot, _logGlobalRoot);
	}
	
	/**
	 * 设置运行时主界面的尺寸
	 * @param _width 主界面的宽度
	 * @param _height 主界面的高度
	 */
	public static void SetScreenSize(int _width, int _height){
		z012RunTimeEnv.Instance.SetRuntimeScreenSize(_width, _height);
	}
	
	/**
	 * 设置运行时的操作系统环境变量，供业务代码查询当前环境信息时使用
	 * @param _osType 操作系统类型，保持	windows，windowsce，ios，android 中的一种
	 * @param _version	操作系统版本号，如 7.0，8.0 等
	 */
	public static void SetOSEnv(String _osType, String _version){
		z012RunTimeEnv.Instance.SetRuntimeOSEnv(_osType, _version);
	}

	/**
	 * 动态加载应用程序
	 * @param _appid 应用的编号
	 * @throws Exception 加载异常时直接抛出
	 */
	public static void StartRootApplet(String _appid, LinkedList<Class<?>> activitys, boolean isCloseMainActivity)throws Exception{
		//记录操作日志
		z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("引导应用：" + _appid);
		
		//启动应用程序
		z012AppletFactory.Instance.StartRootApplication(_appid);
		
		//设置模式
		z012Application.Instance.setCloseMainActivity(isCloseMainActivity);
		
		//设置不需要缓存的列表
		z012Application.Instance.setUnUseActivitys(activitys);
		
		//启动跟踪会话
		z012AppTrace.Instance.startSession();
	}
	
	/**
	 * 关闭当前的应用
	 */
	public static void CloseApplication(){
		//记录操作日志
		z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("关闭当前应用");
		
		//关闭应用程序
		z012AppletFactory.Instance.TryCloseApplication();
		
		//关闭跟踪会话
		z012AppTrace.Instance.stopSession();
	}
	
	/**
	 * 设置是否是调试模式
	 * @param _isDebug 是否是调试模式
	 */
	public static void SetDebugStatus(boolean _isDebug){
		// Changes only the upload flag of the shared z012Log; setWriteLog sets the local-file flag
		// as well.
		z012RunTimeEnv.Instance.getRunTimeLog().IsDebug = _isDebug;
	}
	
	/**
	 * 获得主Applet对象
	 * @return 主Applet对象
	 */
	public static z012Applet GetMainApplet(){
		return z012AppletFactory.Instance.getMainApplet();
	}
	
	/**
	 * 动态加载应用程序
	 * @param _resRoot 应用程序资源目录
	 * @throws Exception 加载异常时直接抛出
	 */
	public static void TryLoadApplet(String _resRoot)throws Exception{
		//1、确保运行目录的目录已经创建完毕
		String _sysDir = z012Application.Instance.getSourceRootPath() + "/sys";
		// Each directory step checks first and creates the directory only when it is absent, so
		// repeated calls leave existing content in place.
		if(z012IO.Instance.ExistDirectory(_sysDir) == false){
			z012IO.Instance.CreateDirectory(_sysDir);
		}
		
		String _resDir = z012Application.Instance.getSourceRootPath() + "/res";
		if(z012IO.Instance.ExistDirectory(_resDir) == false){
			z012IO.Instance.CreateDirectory(_resDir);
		}
		
		String _mainDir = z012Application.Instance.getSourceRootPath() + "/main";
		if(z012IO.Instance.ExistDirectory(_mainDir) == false){
			z012IO.Instance.CreateDirectory(_mainDir);
		}		

		String _appletsDir = z012Application.Instance.getSourceRootPath() + "/applets";
		if(z012IO.Instance.ExistDirectory(_appletsDir) == false){
			z012IO.Instance.CreateDirectory(_appletsDir);
		}			
		
		//2、确保数据目录的目录已经创建
		String _mainDataDir = z012Application.Instance.getDataRootPath() + "/main";
		if(z012IO.Instance.ExistDirectory(_mainDataDir) == false){
			z012IO.Instance.CreateDirectory(_mainDataDir);
		}		
		
		String _appletsDataDir = z012Application.Instance.getDataRootPath() + "/applets";
		if(z012IO.Instance.ExistDirectory(_appletsDataDir) == false){
			z012IO.Instance.CreateDirectory(_appletsDataDir);
		}			
		
		//3.确定资源文件和应用文件是否是新的版本
		String _appNewVersion = "";
		// A missing version file leaves its string empty. If both files are missing, the two empty
		// strings compare equal and nothing is reloaded unless step 5 finds an upgrade package.
		String _appNewVersionFile = _resRoot + "/appversion";
		if(z012IO.Instance.ExistFile(_appNewVersionFile)){
			_appNewVersion = z012IO.Instance.ReadUTF8File(_appNewVersionFile);
		}
		
		String _appOldVersion = "";
		String _appOldVersionFile = _sysDir + "/appversion";
		if(z012IO.Instance.ExistFile(_appOldVersionFile)){
			_appOldVersion = z012IO.Instance.ReadUTF8File(_appOldVersionFile);
		}		
		
		boolean _needReload = true;
		// Example: shipped "2" and stored "1" gives a reload. Shipped and stored both "2" skip
		// steps 4 and 5 unless step 5 finds an upgrade file.
		if(_appNewVersion.equals(_appOldVersion)){
			//新版本和旧版本一致，不需要重新加载
			_needReload = false;
		}
		
		//4.确定资源文件是否存在，存在的话，准备加载
		String _resDataFile = _resRoot + "/resdata.zip";
		// The res directory is deleted and recreated so no files from the previous resource set
		// survive, then the zip is deleted so a later call will not unpack it again.
		if(z012IO.Instance.ExistFile(_resDataFile) && _needReload){
			String _destResDir = z012Application.Instance.getSourceRootPath() + "/res";
			
			if(z012IO.Instance.ExistDirectory(_destResDir)){
				z012IO.Instance.DeleteDirectory(_destResDir);
			}
			
			z012IO.Instance.CreateDirectory(_destResDir);
			
			z012ZipTools.UnZipFile(_resDataFile, _destResDir);	
			
			z012IO.Instance.DeleteFile(_resDataFile);		
		}
		
		//5.确定应用安装包是否存在
		String _appDataFile = _resRoot + "/appdata.z";
		// An upgrade package in main replaces the shipped package and forces a reload. Copying the
		// old version into the new one means step 6 rewrites the same stored version.
		if(z012IO.Instance.ExistFile(_mainDir + "/app_upgrade.z")){
			//存在升级文件
			_appDataFile = _mainDir + "/app_upgrade.z";
			_appNewVersion = _appOldVersion;
			_needReload = true;
		}
		
		if(z012IO.Instance.ExistFile(_appDataFile) && _needReload){
			//读取安装包内容后删除安装包文件
			byte[] _fileContent =z012IO.Instance.ReadAllBytes(_appDataFile);
			
			// The package is deleted before it is decoded. If ResolveAppData or the unzip throws,
			// the package is gone and the version file has not yet been rewritten.
			z012IO.Instance.DeleteFile(_appDataFile);
		
			//对应用安装包进行解析
			byte[] _appDataContent = z012AppSecurity.Instance.ResolveAppData(_fileContent);
			
			//保存文件到临时目录
			String _srcAppZipFile = _sysDir + "/appdata.zip";
			// The decoded bytes go to a zip file under sys so z012ZipTools can unpack them from
			// disk, and that file is removed right after unzipping.
			z012IO.Instance.WriteAllBytes(_srcAppZipFile, _appDataContent);
			
			//创建主应用目录
			String _mainAppSource = _mainDir + "/app";
			if(z012IO.Instance.ExistDirectory(_mainAppSource) == false){
				z012IO.Instance.CreateDirectory(_mainAppSource);
			}
			
			//解压到主应用目录
			z012ZipTools.UnZipFile(_srcAppZipFile, _mainAppSource);	
			
			//删除临时文件
			z012IO.Instance.DeleteFile(_srcAppZipFile);	
			
			//复制初始的数据文件到目录
			String _mainAppData = _mainAppSource + "/data";
			if(z012IO.Instance.ExistDirectory(_mainAppData) == false){
				z012IO.Instance.CreateDirectory(_mainAppData);
			}
			
			// Bundled data under app/data is copied to main/app/data/public in the data root, then
			// deleted from the source tree.
			String _targetData = _mainDataDir + "/app/data/public";
			if(z012IO.Instance.ExistDirectory(_targetData) == false){
				z012IO.Instance.CreateDirectory(_targetData);
			}
			
			z012IO.Instance.DirectoryCopy(_mainAppData, _targetData);
			
			//删除原目录
			z012IO.Instance.DeleteDirectory(_mainAppData);
			
			//将applets中的文件转移
			String _mainAppSourceApplets = _mainAppSource + "/applets";
			// Applets shipped inside the package are moved into the shared applets directory that
			// sits beside main.
			if(z012IO.Instance.ExistDirectory(_mainAppSourceApplets)){
				z012IO.Instance.DirectoryCopy(_mainAppSourceApplets, _appletsDir);
				z012IO.Instance.DeleteDirectory(_mainAppSourceApplets);
			}
			
			//删除自动创建的adapters文件
			String _targetAppSource = _mainAppSource + "/source";
			if(z012IO.Instance.ExistFile(_targetAppSource + "/_adapters_autobuild")){
				z012IO.Instance.DeleteFile(_targetAppSource + "/_adapters_autobuild");
			}
		}
		
		//6.保存新的版本号
		if(_needReload){
			// The version is written whenever a reload was needed, even if no package was found. A
			// later call with the same shipped version then skips both unpack steps.
			z012IO.Instance.WriteAllText(_appOldVersionFile, _appNewVersion);
		}
	}
	
	/**
	 * 判断是否需要重新加载应用数据
	 * @param _fileName 新的应用版本标识
	 * @return 与已保存的版本标识不一致时返回true
	 */
	public static boolean NeedReloadAppData(String _fileName)throws UnsupportedEncodingException, IOException{
		// Unlike TryLoadApplet, an empty or missing stored version always counts as changed:
		// stored "" and _fileName "" still return true.
		boolean needReload = true;
		//1、确保运行目录的目录已经创建完毕
		String _sysDir = z012Application.Instance.getSourceRootPath() + "/sys";
		if(z012IO.Instance.ExistDirectory(_sysDir) == false){
			z012IO.Instance.CreateDirectory(_sysDir);
		}
		
		// 确定是否存在已保存的版本文件
		String _resDataVersion = _sysDir + "/appversion";
		if(z012IO.Instance.ExistFile(_resDataVersion)){
			String _oldAppFileName = z012IO.Instance.ReadUTF8File(_resDataVersion);
			if(_oldAppFileName != null && _oldAppFileName.length() > 0){
				if(_oldAppFileName.equals(_fileName)){
					needReload = false;
				}
			}
		}
		return needReload;
	}
	
	/**
	 * Sets both flags of the shared z012Log: IsWriteLog gates the dated local files and IsDebug
	 * gates the background upload.
	 */
	public static void setWriteLog(boolean isWriteLog, boolean isDebug){
		z012RunTimeEnv.Instance.getRunTimeLog().IsWriteLog = isWriteLog;
		z012RunTimeEnv.Instance.getRunTimeLog().IsDebug = isDebug;
	}

	public static void setLandscape(boolean isLandscape){
		// Stored in a static field of z012BaseActivity, so every activity that reads it afterwards
		// sees the value.
		z012BaseActivity.IsLandscape = isLandscape;
	}
}
