/*
 * Opens presentations in an external app. setUrl stores a resolved local absolute URL on the
 * singleton, and GetOneView sends a DEFAULT-category ACTION_VIEW intent of type
 * application/vnd.ms-powerpoint in a new task from the main activity. No view object is produced:
 * GetOneView returns null and the other hooks are empty.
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

public class UIViewFactory_PPTView extends UIViewAbstractFactory {
	//单态
	private static  UIViewFactory_PPTView mInstance=new  UIViewFactory_PPTView();
	public static  UIViewFactory_PPTView Instance(){	return mInstance;	}
	private UIViewFactory_PPTView(){ }
	
	@Override
	public  UIViewControlBase GetOneView(){
		try{
			Intent intent = new Intent("android.intent.action.VIEW");  
			intent.addCategory("android.intent.category.DEFAULT");  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			Uri uri = Uri.parse(currentUrl);  
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");  
			// Any exception here, such as no app handling the PowerPoint type, is caught and shown
			// as a user message.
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
			// On failure this only logs, so currentUrl still points at whatever file was set
			// before.
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(url);
			 }catch(Exception e){
				 MyLog.Instance().WriteErrorLog(e);
			 }
	}

}
