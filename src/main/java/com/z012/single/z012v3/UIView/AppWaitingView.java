/*
 * A placeholder shown while a page control loads: a background image with a small spinner and a
 * loading label. Once InitViewControl has registered it, LoadView swaps in the real view and then
 * notifies the listener given at construction.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import z012.externaladapter.ExternalCommandMgr;

/**
 * 等待视图：在装载页面控件后，调用回调函数通知视图已加载
 * 
 */
public class AppWaitingView extends LinearLayout {
	public boolean IsActive = true;// 当前是否使用当前视图

	public AppWaitingView(Context context,
			IViewLoadedListener _viewLoadedListener) {
		super(context);
		InitializeComponent();

		ViewLoadedListener = _viewLoadedListener;
	}

	private void InitializeComponent() {
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		this.setBackgroundColor(Color.argb(250, 225, 225, 225));

		// 自定义背景图片

		this.setOrientation(LinearLayout.VERTICAL);
		int drawableId = getResources().getIdentifier("waitting", "drawable",
				getContext().getPackageName());
		this.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
				.decodeResource(this.getResources(), drawableId)));
		TextView tv = new TextView(ExternalCommandMgr.Instance().getMainActivity());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setText("正在加载中...");
		tv.setTextColor(Color.BLACK);
		ProgressBar _bar = new ProgressBar(ExternalCommandMgr.Instance().getMainActivity(), null,
				android.R.attr.progressBarStyleSmallInverse);
		_bar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		this.addView(_bar);
		this.addView(tv);
	}

	/*
	 * 视图加载完成的回调
	 */
	private IViewLoadedListener ViewLoadedListener;

	public boolean InitViewControl(ViewBaseControl _viewControl) {
		// Registers this view with the control's loaded event; the result comes straight from
		// AttachViewLoadedEvent.
		return _viewControl.AttachViewLoadedEvent(this);
	}

	/*
	 * 装载当前显示的真实视图
	 */

	public void LoadView(View _uiView) {
		this.removeAllViews();
		// An Android view can have only one parent, so the view is first detached from a
		// ViewFlipper or LinearLayout holder; adding it while it is still attached elsewhere would
		// throw.
		ViewParent parent = _uiView.getParent();
		if (parent != null && parent instanceof ViewFlipper)
			((ViewFlipper) parent).removeView(_uiView);
		if (parent != null && parent instanceof LinearLayout)
			((LinearLayout) parent).removeView(_uiView);
		this.addView(_uiView);

		// The listener fires only after the real view has replaced the spinner and label.
		if (ViewLoadedListener != null)
			ViewLoadedListener.OnViewLoaded();
	}

	public void RefreshView() {
		// Only children that implement UIViewControlBase are refreshed; the spinner and label are
		// skipped.
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof UIViewControlBase) {
				UIViewControlBase _uiView = (UIViewControlBase) this
						.getChildAt(i);
				if (_uiView != null)
					_uiView.RefreshView();
			}
		}
	}
}
