/*
 * Process-wide singleton that holds the app's main view, presenter, activity and server settings.
 * Its private constructor subscribes a MainFormLoaded handler when the singleton is created with
 * the class. Init installs the main-thread manager and starts the HTTP server. It then calls the
 * presenter's Init, followed by the view manager's Init.
 */
package com.z012.single.z012v3;

import android.app.Activity;

import com.z012.single.z012v3.UIView.AppMainView;
import com.z012.single.z012v3.UIView.UIViewControl.MainFormLoaded;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.externaladapter.HttpServer;
import z012.java.deviceadpater.MyLog;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageCenter;

public class ExternalService
{
	private static ExternalService mInstance = new ExternalService();
	public static ExternalService Instance()
	{
		return mInstance;
	}
	
	private ExternalService()
	{
		//****z012业务相关 统一处理
		UIMessageCenter.Instance().SubscibeEvent("MainFormLoaded", new MainFormLoaded());
	}

	public String InstanceName;
	public String ServerName;
	public String ServerPort;
	public AppMainView AppMainView;
	public AbstractAppPresenter AppPresenterInstance;
	public Activity MainForm;

	public void Init(AbstractAppPresenter _appPresenter)
	{
		SysEnvironment.Instance().ProgramType = "Android";
		SysEnvironment.Instance().DeviceType = "Pad";
		//******初始化主线程处理事务
		try
		{
			// A failure here is logged and Init continues, so the presenter and view manager still
			// initialise without the server.
			ExternalCommandMgr.Instance().MyMainThreadMgr = new MainThreadMgrImplement();
			//******z012业务相关 统一处理
			ExternalCommandMgr.Instance().MyHttpServer=new HttpServer();
			ExternalCommandMgr.Instance().MyHttpServer.startService();
		}
		catch(Exception ex)
		{
			MyLog.Instance().WriteErrorLog(ex);
		}
		
		
		
		//******执行自定义初始化方法
		AppPresenterInstance = _appPresenter;
		AppPresenterInstance.Init();
		
		UIViewMgr.Instance().Init();
	}

	public void Dispose()
	{
	}

	public void SetInstanceEnvironment(String _server, String _port, String _instance)
	{
		ServerName = _server;
		ServerPort = _port;
		InstanceName = _instance;
	}

	
}
