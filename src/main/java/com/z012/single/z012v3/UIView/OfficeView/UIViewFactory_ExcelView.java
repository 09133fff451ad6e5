/*
 * Shows spreadsheets by starting an external viewer rather than an in-app control. setUrl must run
 * first: it turns the given address into a local absolute URL and stores it on the singleton.
 * GetOneView sends an ACTION_VIEW intent of type application/vnd.ms-excel and always returns null.
 */
package com.z012.single.z012v3.UIView.OfficeView;

import android.content.Intent;
import android.net.Uri;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;

public class UIViewFactory_ExcelView extends UIViewAbstractFactory {
	//单态
	private static  UIViewFactory_ExcelView mInstance=new  UIViewFactory_ExcelView();
	public static  UIViewFactory_ExcelView Instance(){	return mInstance;	}
	private UIViewFactory_ExcelView(){ }
	
	@Override
	public  UIViewControlBase GetOneView(){
		try{
			Intent intent = new Intent("android.intent.action.VIEW");  
			intent.addCategory("android.intent.category.DEFAULT");  
			// FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			Uri uri = Uri.parse(currentUrl);  
			intent.setDataAndType(uri, "application/vnd.ms-excel");  
			// If no app handles the Excel type, or parsing fails, the exception is caught and a
			// message is shown.
			ExternalCommandMgr.Instance().getMainActivity().startActivity(intent);
		}catch(Exception e){
			ExternalService.Instance().AppPresenterInstance.ShowMessage("没有合适的程序能打开这一类文件!");
		}
		return null;
	}
	
	@Override
	public  UIViewControlBase NewOneView(){ return null;}
	
	@Override
	public  void CacheView( UIViewControlBase _view){	}
	
	@Override
	public  void ClearView(){ }
	
	@Override
	public  void RefreshView(){ }
	
	private String currentUrl;
	public void setUrl(String url) {
		try{
			// A failure is only logged, and the URL stored before is kept for the next GetOneView.
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(url);
			 }catch(Exception e){
				 MyLog.Instance().WriteErrorLog(e);
			 }
	}

}
