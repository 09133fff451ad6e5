/*
 * Prepares the app's data on startup. It reads the app id, version and entry id from config with
 * fallbacks, and unpacks the bundled asset when the module directory is missing. It then
 * initialises the command manager and picks the first app data as current. OnWindowsLoad later
 * fetches the home URL and builds the app view from it. Unpacking copies the asset to a temporary
 * zip, extracts it and deletes the copy; a failure removes the target directory.
 */
package com.z012.single.z012v3;

import com.z012.single.z012v3.UIView.UIViewMgr;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.ZipTool;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Tools.z012IO;

/// <summary>
/// 应用程序处理类
/// </summary>
public class SingleAppPresenter extends AbstractAppPresenter
{
	private static final String APPDATA_ZIP_JPG = "appdata.zip.jpg";
	private static final String APPDATA_ZIP = "appdata.zip";


	public void Init()
	{
		//******初始化系统配置
		
		//******系统信息设置
		String _appID = "";
		String _projVer = "";
		String _entryID = "";
		
		//******系统信息设置
		_appID = ReadConfigUtils.getPropertityByName("app_id");
		// Fallbacks: a missing or empty app_id gives "z012", app_version gives "1.0" and
		// EntryAppID gives "EntryID".
		if (_appID == null || _appID.length()<=0) 
		{
			_appID = "z012";
		}

		_projVer = ReadConfigUtils.getPropertityByName("app_version");
		if (_projVer == null || _projVer.length()<=0)
		{
			_projVer = "1.0";
		}

		_entryID = ReadConfigUtils.getPropertityByName("EntryAppID");
		if (_entryID == null || _entryID.length()<=0)
		{
			_entryID = "EntryID";
		}
		
		//******初始化z012模块

		String verentryid = _projVer +"/"+_entryID;
		// The module path pairs the id with version and entry joined by a slash; for example,
		// version 1.0 and entry EntryID give "1.0/EntryID".
		String _destPath = SysEnvironment.Instance().GetModulePath(_appID,verentryid);

		//******判断当前目录是否已存在
		if(!MyTools.Instance().directoryExists(_destPath))
		{
			// Unpacking happens only when the directory does not exist; an existing directory is
			// used as is.
			try
			{
				// open throws when the asset is absent; the exception is logged and startup
				// continues without unpacking.
				InputStream in = ExternalCommandMgr.Instance().getMainActivity().getAssets().open(APPDATA_ZIP_JPG);
				if(in!=null)
				{
					//******解压缩目录到 Data目录
					UnZipFile(in, _destPath);
				}
				
			} catch (IOException e)
			{
				MyLog.Instance().WriteErrorLog(e);
			}
			
		}
		
		//******初始化环境变量
		try
		{
			SysEnvironment.Instance().EnvironmentDefine = new EnvDefine();
			// An exception here is logged and ends Init. setCurrentApp is reached only when the
			// list has at least one entry.
			ExternalCommandMgr.Instance().Init(_appID,verentryid, z012Application.Instance.dictMemValues);
			
			List<AppData> _allAppData = SysEnvironment.Instance().GetAllAppData();
			if (_allAppData.size() > 0) 
			{
				SysEnvironment.Instance().setCurrentApp(_allAppData.get(0));
			}
		}
		catch(Exception ex)
		{
			MyLog.Instance().WriteErrorLog(ex);
			return;
		}
		
		
	}
	
	


	




	/// <summary>
	/// zip解压功能
	/// </summary>
	/// <param name="input">待解压缩的数据流</param>
	/// <param name="_fullTargetDirectory">指定解压目标目录</param>
	private void UnZipFile(InputStream input,String _fullTargetDirectory) 
	{
	    try {
	    	String targetName = _fullTargetDirectory+"/"+APPDATA_ZIP;
			File zipFile = new File(targetName);
			
			// Parent directories are created for both separators if present; with a path such as
			// a/b/appdata.zip, the slash branch creates a/b.
			int index =targetName.lastIndexOf("\\");
		    if(index!=-1)
		    {
		    	File parent = new File(targetName.substring(0, index));
		    	parent.mkdirs();
		    }
		    index =targetName.lastIndexOf("/");
		    if(index!=-1)
		    {
		    	File parent = new File(targetName.substring(0, index));
		    	parent.mkdirs();
		    }
		    
			// The asset is copied in 2048-byte blocks into this temporary zip before extraction.
			zipFile.createNewFile();
			int BUFFER = 2048;
			int count;
			byte data[] = new byte[BUFFER];
			FileOutputStream fos = new FileOutputStream(zipFile);
			BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
			while ((count = input.read(data, 0, BUFFER)) != -1) {
				dest.write(data, 0, count);
			}

			dest.flush();
			dest.close();
			fos.close();
			
			//******解压缩
			ZipTool.readByApacheZipFile(zipFile, _fullTargetDirectory);
			
			//******删除临时ZIP文件
			zipFile.delete();
	    	
	    	
			
		} catch (Exception e) {
			// Deleting the whole target directory makes the existence check in Init unpack again
			// on the next start.
			MyLog.Instance().WriteErrorLog(e);
			//******删除未完成的目录，下次启动重新解压
			z012IO.Instance.DeleteDirectory(_fullTargetDirectory);
		}
	}

	@Override
	public void OnWindowsLoad()
	{
		String _EnvDataHomePage = "";
		
		try
		{
			// If the home URL lookup throws, the view is still initialised with an empty URL.
			_EnvDataHomePage = ExternalCommandMgr.Instance().getHomeUrl();
		}
		catch(Exception ex)
		{
			MyLog.Instance().WriteErrorLog(ex);
		}
		
		//******初始化应用视图
		UIViewMgr.Instance().InitAppView(_EnvDataHomePage);
	}
}
