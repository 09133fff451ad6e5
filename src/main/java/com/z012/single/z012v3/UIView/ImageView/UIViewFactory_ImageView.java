/*
 * Hands out ImageViewControl instances through one shared factory; each request builds a new
 * control, and the cache, clear and refresh hooks that UIViewAbstractFactory requires do nothing
 * here.
 */
package com.z012.single.z012v3.UIView.ImageView;

import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;

public class UIViewFactory_ImageView extends UIViewAbstractFactory {

	//单态
	private static  UIViewFactory_ImageView mInstance=new  UIViewFactory_ImageView();
	public static  UIViewFactory_ImageView Instance(){
		return mInstance;
	}
	private UIViewFactory_ImageView(){		
	}
	
	@Override
	public  UIViewControlBase GetOneView(){
		// There is no pooling: CacheView keeps nothing, so every request yields a new control.
		return NewOneView();
	}
	
	@Override
	public  UIViewControlBase NewOneView(){
		ImageViewControl _view=new ImageViewControl();
		return _view;
	}
	
	@Override
	public  void CacheView( UIViewControlBase _cacheView){
	}
	
	@Override
	public  void ClearView(){
	}
	
	@Override
	public  void RefreshView(){
	}
}
