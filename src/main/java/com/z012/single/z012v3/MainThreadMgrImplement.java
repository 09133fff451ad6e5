/*
 * Runs actions either on the UI thread of the service's main form or on a new thread. Each action
 * is wrapped in a small runnable that logs any exception instead of letting it escape.
 */
package com.z012.single.z012v3;

import z012.externaladapter.MainThreadMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.IMainThreadAction;

public class MainThreadMgrImplement extends MainThreadMgr
{
	public void RunInMainThread(IMainThreadAction mainThreadAction, Object paras)
	{
		// Needs ExternalService's MainForm to be set; runOnUiThread queues the action, or runs it
		// at once when already on the UI thread.
		ExternalService.Instance().MainForm.runOnUiThread(new MainThreadImplement(mainThreadAction,paras));
	}
	
	class MainThreadImplement implements Runnable
	{

		private IMainThreadAction _mainThreadAction;
		private Object _paras;
		public MainThreadImplement(IMainThreadAction mainThreadAction,Object paras)
		{
			_mainThreadAction = mainThreadAction;
			_paras = paras;
		}
		@Override
		public void run()
		{
			try
			{
				_mainThreadAction.InvokeMainThreadAction(_paras);
			}
			catch(Exception ex)
			{
				MyLog.Instance().WriteErrorLog(ex);
			}
			
		}
		
	}
	
	public void RunInWorkThread(IMainThreadAction mainThreadAction, Object paras)
	{
		// Each call starts a fresh thread, with no pooling and no ordering between calls.
		new WorkThreadImplement(mainThreadAction,paras).start();
	}
	
	class WorkThreadImplement extends Thread
	{
		private IMainThreadAction _mainThreadAction;
		private Object _paras;
		public WorkThreadImplement(IMainThreadAction mainThreadAction,Object paras)
		{
			_mainThreadAction = mainThreadAction;
			_paras = paras;
		}
		
		public void run()
		{
			try
			{
				_mainThreadAction.InvokeMainThreadAction(_paras);
			}
			catch(Exception ex)
			{
				MyLog.Instance().WriteErrorLog(ex);
			}
			
		}
		
	}
}
