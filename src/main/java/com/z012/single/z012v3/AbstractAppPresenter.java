/*
 * Base presenter that routes user messages to the main activity. Toasts are shown directly, while
 * detail and status messages are posted through the shared main-thread manager and run by the
 * inner action classes on the UI thread. Subclasses supply startup through Init and OnWindowsLoad.
 * ExitApplication disposes the shared command manager and then ends the process.
 */
package com.z012.single.z012v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.z012.single.z012v3.UIView.AppContentView;
import com.z012.single.z012v3.UIView.MaskView.StatusView;

import z012.externaladapter.ExternalCommandMgr;
import z012.externaladapter.IShowDetailMessage;
import z012.externaladapter.IShowStatusMessage;
import z012.java.deviceadpater.MyLog;
import z012.java.localext.IMainThreadAction;

public abstract class AbstractAppPresenter implements IShowDetailMessage,IShowStatusMessage
{
	protected AbstractAppPresenter(){}
	
	public void Init()
	{
	}
	
	
	/// <summary>
	/// 应用程序退出时触发
	/// </summary>
	public void ExitApplication()
	{
		try 
		{
		    //******z012业务相关 统一处理
			
		    ExternalCommandMgr.Instance().dispose();

		
		} 
		catch(Exception ex)
		{
		    MyLog.Instance().WriteErrorLog(ex);
		} 
		finally
		{
			// System.exit sits in finally so the process ends even when dispose throws.
			try {
				System.exit(0);
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}
		} 
	}
	
	

	/// <summary>
	/// 应用程序初始化化
	/// </summary>
	public abstract void OnWindowsLoad();
	
	public void ShowMessage(String _msg)
	{
		try
		{
			// The toast is made on the calling thread, unlike the detail and status methods, which
			// go through RunInMainThread; any exception is logged and swallowed.
			Toast.makeText(ExternalCommandMgr.Instance().getMainActivity(), _msg, Toast.LENGTH_LONG).show();
		}
		catch(Exception ex)
		{
			MyLog.Instance().WriteErrorLog(ex);
		}
	 }

	public AppContentView AppContentView;


	
	/// <summary>
	///  显示详细信息(有确认框)
	/// </summary>
	/// <param name="_msg"></param>
	public void ShowDetailMessage(String _msg)
	{
		ExternalCommandMgr.Instance().MyMainThreadMgr.RunInMainThread(new ShowDetailMessage_Invoke(), _msg);
	}
	
	
	class ShowDetailMessage_Invoke implements IMainThreadAction
	{

		public void InvokeMainThreadAction(Object paras)
		{	
		
			AlertDialog.Builder builder = new AlertDialog.Builder(ExternalCommandMgr.Instance().getMainActivity());
			// The parameter becomes text through String.valueOf, so a null argument shows "null".
			// Because cancelable is false, the dialog closes only through its button.
			builder.setMessage(String.valueOf(paras))
			.setTitle("提示信息")
			.setCancelable(false)
			.setPositiveButton("确定",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();	
			alert.show();
			
			
		}
	}
	
	public void ShowStatusMessage(String _msg)
	{
		ExternalCommandMgr.Instance().MyMainThreadMgr.RunInMainThread(new ShowStatusMessage_Invoke(), _msg);
	}
	
	public void ShowStatusMessage2(String _msg)
	{
		ExternalCommandMgr.Instance().MyMainThreadMgr.RunInMainThread(new ShowStatusMessage2_Invoke(), _msg);
	}
	
	class ShowStatusMessage2_Invoke implements IMainThreadAction
	{

		public void InvokeMainThreadAction(Object paras)
		{	
			// When the status view is closed, this variant does nothing at all, whereas
			// ShowStatusMessage_Invoke still shows or hides the view.
			if (StatusView.Instance().isClosed == false)
			{
				String _msg = String.valueOf(paras);
				// An empty text is skipped here without hiding the view, unlike the plain status
				// action.
				if (_msg != null && _msg.length() > 0)
				{
					StatusView.Instance().ShowView();
					StatusView.Instance().ShowMessage2(_msg);
				}
			}
		}
	}
	
	class ShowStatusMessage_Invoke implements IMainThreadAction
	{

		public void InvokeMainThreadAction(Object paras)
		{	
		
			String _msg = String.valueOf(paras);
			// An empty message hides the status view instead of showing it; a null parameter
			// becomes the text "null" and is shown.
			if (_msg != null && _msg.length() > 0)
			{
				StatusView.Instance().ShowView();
				StatusView.Instance().ShowMessage(_msg);
			}
			else
			{
				StatusView.Instance().HideView();
			}
			
			
			
		}
	}
}
