package com.z012.single.z012v3.UIView.MediaView;

import android.content.Intent;
import android.net.Uri;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;

public class UIViewFactory_VideoView extends UIViewAbstractFactory {
	//单态
	private static  UIViewFactory_VideoView mInstance=new  UIViewFactory_VideoView();
	public static  UIViewFactory_VideoView Instance(){	return mInstance;	}
	private UIViewFactory_VideoView(){ }
	
	@Override
	public  UIViewControlBase GetOneView(){
		try{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);
			Uri uri = Uri.parse(currentUrl);
			intent.setDataAndType(uri, "video/*");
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
			// If this throws, currentUrl keeps its earlier value, so the next launch reuses the
			// old file.
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(url);
			 }catch(Exception e){
				 MyLog.Instance().WriteErrorLog(e);
			 }
	}

}
