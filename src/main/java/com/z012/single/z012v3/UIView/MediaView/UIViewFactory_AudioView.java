/*
 * Opens audio files in an external app instead of building an in-app view. setUrl resolves a local
 * absolute URL and stores it on the singleton, and GetOneView then sends an ACTION_VIEW intent for
 * that URL from the main activity. The other factory hooks are empty, and no control is ever
 * returned.
 */
package com.z012.single.z012v3.UIView.MediaView;

import android.content.Intent;
import android.net.Uri;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;

public class UIViewFactory_AudioView extends UIViewAbstractFactory {
	//单态
	private static  UIViewFactory_AudioView mInstance=new  UIViewFactory_AudioView();
	public static  UIViewFactory_AudioView Instance(){	return mInstance;	}
	private UIViewFactory_AudioView(){ }
	
	@Override
	public  UIViewControlBase GetOneView(){
		try{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);
			Uri uri = Uri.parse(currentUrl);
			intent.setDataAndType(uri, "audio/*");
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
			// If resolving fails, the previous URL stays, so the next GetOneView opens the file
			// set before.
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(url);
			 }catch(Exception e){
				 MyLog.Instance().WriteErrorLog(e);
			 }
	}

}
