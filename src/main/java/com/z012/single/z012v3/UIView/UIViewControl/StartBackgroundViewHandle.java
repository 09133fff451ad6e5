/*
 * Called once the startup background view has loaded, it tells the main view to load the content
 * view.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.IViewLoadedListener;

/**
 * 这个类专为启动应用显示背景图时设计，因此这个视图比较特殊。
 * */
class StartBackgroundViewHandle implements IViewLoadedListener {
	
	@Override
	public void OnViewLoaded()//这个方法对于StartBackgroundViewHandle 类是必要的
	{
		ExternalService.Instance().AppMainView.LoadContentView();
	}
	
}
