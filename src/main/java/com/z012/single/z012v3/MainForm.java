/*
 * Concrete activity that, after the base setup, initialises the app core and fills the window with
 * a full-size linear layout holding the service's main view.
 */
package com.z012.single.z012v3;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.z012.single.z012v3.core.AppCore;

public class MainForm extends AbstractMainForm
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate so the base registration, including the main activity, is in
		// place before the app core initialises.
		MainForm_Load(null,null);

	}
	
	

	private void MainForm_Load(Object sender, Object e)
	{
		//******初始化应用
		AppCore.Instance().Init(this);
		// 创建布局容器
		LinearLayout mainlayout = new LinearLayout(this);

		// 加载布局容器
		setContentView(mainlayout);
		// 添加申明的AppMainView到容器中
		mainlayout.addView(ExternalService.Instance().AppMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}
}
