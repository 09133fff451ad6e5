/*
 * Shows a centered progress spinner at startup, then swaps in a content view that handles page
 * animations and scripts. The content view is created in the constructor, but it is only attached
 * when LoadContentView runs.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.z012.single.z012v3.AbstractMainForm;

import z012.externaladapter.ExternalCommandMgr;

/**
 * 显示启动等待进度及视图动画
 * 
 */
public class AppMainView extends LinearLayout {
	private AppContentView AppContentView;

	public AppMainView(Context context) {
		super(context);
		InitializeComponent();

		// Created after the spinner layout, but not added as a child until LoadContentView.
		AppContentView = new AppContentView(context);
	}

	private void InitializeComponent() {

		RelativeLayout rl = new RelativeLayout(ExternalCommandMgr.Instance().getMainActivity());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rlp);

		ProgressBar pb = new ProgressBar(ExternalCommandMgr.Instance().getMainActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setLayoutParams(lp);

		rl.addView(pb);
		this.addView(rl);

	}

	public void LoadContentView() {
		// Removes the spinner layout, so the content view becomes the only child.
		this.removeAllViews();
		this.addView(AppContentView);
		((AbstractMainForm)ExternalCommandMgr.Instance().getMainActivity()).onRecieveNotificationMessage(null);
	}

	public void ShowViewAnimation(UIViewControlBase _newControl, String _url,
			String _animationTye, int _animationTime, String _quicklyShow,
			IViewLoadedListener _viewLoadedListener) {
		if (AppContentView != null)
			AppContentView.ShowViewAnimation(_newControl, _url, _animationTye,
					_animationTime, _quicklyShow, _viewLoadedListener);
	}

	public boolean InvokeScript(String _method) {
		// With no content view, the script goes to the shared web extension page and is reported
		// as handled.
		if (AppContentView == null) {
			UIViewMgr.Instance().getWebExtPage()
					.InvokeScript(_method);
			return true;
		} else
			return AppContentView.InvokeScript(_method);

	}
	
	public Drawable ToThumbnail() {
		return AppContentView==null?null:AppContentView.ToThumbnail();
		}
}
