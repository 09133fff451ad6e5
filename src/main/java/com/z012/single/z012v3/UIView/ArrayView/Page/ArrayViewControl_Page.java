/*
 * Shows an ArrayViewModel as swipeable pages, with a row of indicator dots over the bottom edge.
 * LoadModel disposes the earlier children and builds one child view per model item through
 * UIViewMgr. It detaches each view from any ViewFlipper parent and collects it in pageViews, which
 * GuidePageAdapter hands to the ViewPager. imageViews holds one dot per page, and
 * GuidePageChangeListener redraws them so only the selected page's dot is the larger green one.
 * Script calls go to the children first and fall back to the web extension page; zoom, edit and
 * dispose fan out to every child.
 */
package com.z012.single.z012v3.UIView.ArrayView.Page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.z012.single.z012v3.UIView.ArrayView.ArrayViewItem;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewModel;
import com.z012.single.z012v3.UIView.ArrayView.UIViewFactory_ArrayView;
import com.z012.single.z012v3.UIView.ImageView.ImageViewControl;
import com.z012.single.z012v3.UIView.UIViewAbstractFactory;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;
import com.z012.single.z012v3.UIView.ViewBaseControl;

import java.util.ArrayList;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;

public class ArrayViewControl_Page extends FrameLayout implements
		UIViewControlBase {
	// UI
	private ViewPager viewPager; // android_ui显示内容的控件
	/**
	 * Page views in display order; the adapter and the dot array are both sized from this list.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;

	/**
	 * One Paint is shared by every dot drawing, and its colour is set again before each circle.
	 */
	private Paint p;

	private String currentUrl;
	public ArrayViewModel ArrayViewModel;

	/**
	 * Child controls in the same order as pageViews, since LoadModel adds to both lists together.
	 */
	private ArrayList<UIViewControlBase> listUIViewControl = new ArrayList<UIViewControlBase>();

	private ViewBaseControl viewControler = new ViewBaseControl(this);

	public ArrayViewControl_Page(Context context) {
		super(context);
		InitializeComponent();
	}

	private void InitializeComponent() {
		p = new Paint();

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		this.setLayoutParams(lp);

		viewPager = new ViewPager(ExternalCommandMgr.Instance()
				.getMainActivity());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, -2);
		viewPager.setLayoutParams(lp1);

		addView(viewPager);

		RelativeLayout rl = new RelativeLayout(ExternalCommandMgr.Instance().getMainActivity());
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(-1, -1);
		rl.setLayoutParams(lp3);

		// 包裹滑动图片LinearLayout
		LinearLayout tempLayout = new LinearLayout(ExternalCommandMgr.Instance().getMainActivity());
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(-1,-2);
		mp.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mp);
		tempLayout.setGravity(1);
		tempLayout.setOrientation(0);
		tempLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tempLayout.setLayoutParams(lp2);

		group = tempLayout;

		rl.addView(group);
		addView(rl);

	}

	@Override
	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public void setCurrentUrl(String value) {
		try {
			currentUrl = MyTools.Instance().GetLocalAbsoluteUrl(value);
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}

	}

	@Override
	public void DisposeView() {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			_uiViewControl.DisposeView();
		}

		listUIViewControl = new ArrayList<UIViewControlBase>();
	}

	@Override
	public void RefreshView() {

	}

	@Override
	public boolean InvokeScript(String _method) {
		boolean _result = false;
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			// Every child gets the call, even after one of them has handled it.
			if (_uiViewControl.InvokeScript(_method)) {
				_result = true;
			}
		}
		// The web extension page runs the script only when no child claimed it; the method reports
		// true either way.
		if (!_result) {
			UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
		}

		return true;
	}

	public void LoadModel(ArrayViewModel _arrayViewModel) {
		DisposeView();
		ArrayViewModel = _arrayViewModel;
		// A null model returns after disposing the children, before pageViews, the dots and the
		// adapter are reset.
		if (ArrayViewModel == null) {
			return;
		}
		pageViews.clear();
		group.removeAllViews();

		// 得到模型
		for (ArrayViewItem _viewItem : ArrayViewModel.ArrayViewItems) {
			String _url = "";
			try {
				_url = SysEnvironment.Instance().getCurrentApp()
						.GetLocalFullUrl(_viewItem.GetValue("Url"));
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}
			UIViewControlBase _view = UIViewMgr.Instance().NewOneView(_url,
					_viewItem.GetValue("SrcViewType"));
			// Image children get changeScaleType before being added; otherwise the two branches do
			// the same work.
			if (_view instanceof ImageViewControl) {
				ImageViewControl _viewControl = (ImageViewControl) _view;

				_viewControl.changeScaleType();
				ViewParent parent = _viewControl.getParent();
				// A view can have only one parent, so it is removed from a ViewFlipper before the
				// ViewPager adds it in instantiateItem.
				if ((parent != null) && (parent instanceof ViewFlipper)) {
					((ViewFlipper) parent).removeView(_viewControl);
				}
				pageViews.add(_viewControl);
				_viewControl.setTag(_viewItem);
				listUIViewControl.add(_view);

			} else {
				View _viewControl = (View) _view;
				// A null view is skipped, so the page count can be lower than the item count; the
				// dots follow pageViews, not the model.
				if (_viewControl != null) {
					ViewParent parent = _viewControl.getParent();
					if ((parent != null) && (parent instanceof ViewFlipper)) {
						((ViewFlipper) parent).removeView(_viewControl);
					}
					pageViews.add(_viewControl);
					_viewControl.setTag(_viewItem);
					listUIViewControl.add(_view);
				}
			}
		}

		// page indicator dots
		imageViews = new ImageView[pageViews.size()];

		for (int i = 0; i < pageViews.size(); i++) {
			// 应用imageView高和宽
			imageView = new ImageView(ExternalCommandMgr.Instance().getMainActivity());
			imageView.setLayoutParams(new FrameLayout.LayoutParams(20, 20));

			// padding为图标的padding 初次设定为滑动图片button的图边框与边框之间点间隔距离

			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// The first page starts selected, so its dot matches what onPageSelected draws for the
			// current page: radius 5 in an 18 by 18 bitmap, against radius 4 for the rest.
			if (i == 0) { // 第一个图标

				// 设置位图的宽高
				Bitmap mBitmap = Bitmap
						.createBitmap(18, 18, Bitmap.Config.ARGB_8888);
				// 初始化画布绘制的图像到icon上
				p.setColor(Color.argb(191, 0, 177, 31));
				Canvas canvas = new Canvas(mBitmap);
				p.setAntiAlias(true); // 设置画笔的锯齿效果
				canvas.drawCircle(9, 9, 5, p);
				Drawable drawable = new BitmapDrawable(mBitmap);
				imageViews[i].setBackgroundDrawable(drawable);
			} else {
				Bitmap mBitmap = Bitmap
						.createBitmap(18, 18, Bitmap.Config.ARGB_8888);
				p.setColor(Color.argb(255, 6, 6, 6));
				Canvas canvas = new Canvas(mBitmap);
				p.setAntiAlias(true);
				canvas.drawCircle(9, 9, 4, p);
				Drawable drawable = new BitmapDrawable(mBitmap);
				imageViews[i].setBackgroundDrawable(drawable);
			}
			group.addView(imageViews[i]);// 将图标添加到group
		}

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// Fired once the pages, dots and page listener are all in place.
		viewControler.FireViewLoadedEvent();

	}

	@Override
	public Drawable ToThumbnail() {
		return listUIViewControl.size() <= 0 ? null : listUIViewControl.get(0)
				.ToThumbnail();
	}

	@Override
	public void setZoomable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			_uiViewControl.setZoomable(value);
		}
	}

	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return UIViewFactory_ArrayView.Instance();
	}

	@Override
	public ViewBaseControl getViewControler() {
		return viewControler;
	}

	@Override
	public void setEditable(boolean value) {
		for (UIViewControlBase _uiViewControl : listUIViewControl) {
			_uiViewControl.setEditable(value);
		}
	}

	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() { // 获得size
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			// A failure while removing a page is logged and the pager carries on.
			try {
				(pageViews.get(position)).clearFocus();
				((ViewPager) container).removeView(pageViews.get(position));
			} catch (RuntimeException e) {
				MyLog.Instance().WriteErrorLog(e);

			}

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	// 定义滑动页面改变监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {// 滑动状态改变

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {// 页面正在滑动的时候

		}

		@Override
		public void onPageSelected(int position) { // 页面滑动完成后
			// Every dot is redrawn on each selection. For three pages and position 1, dots 0 and 2
			// get the small dark circle and dot 1 gets the larger green one.
			for (int i = 0; i < imageViews.length; i++) {

				if (position != i) { // 别的页面处理方式

					// 设置圆点的大小
					Bitmap mBitmap = Bitmap
							.createBitmap(18, 18, Bitmap.Config.ARGB_8888);
					p.setColor(Color.argb(255, 6, 6, 6));
					Canvas canvas = new Canvas(mBitmap);
					p.setAntiAlias(true);
					canvas.drawCircle(9, 9, 4, p);
					Drawable drawable = new BitmapDrawable(mBitmap);
					imageViews[i].setBackgroundDrawable(drawable);
				}

				else { // position是当前选中的页面，将小圆点设置为选中状态
						// 设置圆点的大小
					Bitmap mBitmap = Bitmap
							.createBitmap(18, 18, Bitmap.Config.ARGB_8888);
					p.setColor(Color.argb(191, 0, 177, 31));
					Canvas canvas = new Canvas(mBitmap);
					p.setAntiAlias(true);
					canvas.drawCircle(9, 9, 5, p);
					Drawable drawable = new BitmapDrawable(mBitmap);
					imageViews[i].setBackgroundDrawable(drawable);
				}
			}

		}

	}
}
