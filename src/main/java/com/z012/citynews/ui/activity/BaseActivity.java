/*
 * Base for screens that share a top bar. onCreate installs the base layout holding the bar and
 * adds the subclass's content layout beside it. It then calls initTopBar, findView, setListener
 * and load, in that order. The bar helpers can be used from findView onward, because initTopBar
 * has already looked up the bar's buttons by then.
 */
package com.z012.citynews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z012lib.z012Tools.z012MyAndoridTools;

public abstract class BaseActivity extends FragmentActivity {
	private RelativeLayout mRLayoutTopBar;
	private Button mBtnRight;
	private Button mBtnLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.setContentView installs the base layout; a subclass that calls setContentView
		// itself would replace it and lose the bar.
		super.setContentView(z012MyAndoridTools.getRid(this, "citynews_base_activity", "layout"));
		mRLayoutTopBar = (RelativeLayout)findViewById(z012MyAndoridTools.getRid(this, "rl_topbar", "id"));
		ViewGroup parent = (ViewGroup) mRLayoutTopBar.getParent();
		// The content goes into the bar's parent, so the subclass's findViewById calls reach its
		// views in the same window.
		parent.addView(View.inflate(this,setLayoutResID(),null));
		init();
	}
	
	private void init(){
		initTopBar();
		findView();
		setListener();
		load();
	}

	/**
	 * 设置子界面的内容 layout id
	 * @return
	 */
	protected abstract int setLayoutResID();

	/**
	 * 查找控件
	 */
	protected abstract void findView();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	/**
	 * 初始化界面 具体实现方法
	 */
	protected abstract void load();
	
	/**
	 *初始化头部布局
	 */
	protected void initTopBar() {
		mRLayoutTopBar.findViewById(z012MyAndoridTools.getRid(this, "btn_back", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnRight = (Button)mRLayoutTopBar.findViewById(z012MyAndoridTools.getRid(this, "btn_right", "id"));
		// The back button doubles as the left button, so setLeftBtnBg restyles the same button
		// that finishes the screen.
		mBtnLeft = (Button)mRLayoutTopBar.findViewById(z012MyAndoridTools.getRid(this, "btn_back", "id"));
	}
	
	/**
	 *设置头部背景颜色
	 * @param resID
	 */
	protected void setTopBarBg(int resID) {
		mRLayoutTopBar.setBackgroundResource(resID);
	}
	
	/**
	 *根据ID设置头部的内容
	 * @param textID
	 */
	protected void setTopText(int textID) {
		((TextView)mRLayoutTopBar.findViewById(z012MyAndoridTools.getRid(this, "tv_top_text", "id"))).setText(textID);
	}

	/**
	 * 根据字符串设置头部的内容
	 * @param text
	 */
	protected void setTopText(String text) {
		((TextView)mRLayoutTopBar.findViewById(z012MyAndoridTools.getRid(this, "tv_top_text", "id"))).setText(text);
	}
	
	protected void setTopBarRightListener(View.OnClickListener l){
		// The right button is made visible whenever a listener is attached here.
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(l);
	}
	
	public void setRightBtnBg(int resid){
		mBtnRight.setBackgroundResource(resid);
	}
	
	public void setLeftBtnBg(int resid){
		mBtnLeft.setBackgroundResource(resid);
	}

	public ViewGroup getTopBar(){
		return mRLayoutTopBar;
	}
}
