package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TabView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

/**
 * 标签分页：顶部标签栏、可左右滑动的整页（ViewPager）和底部引导圆点。
 * 循环时页面数组为 [最后一页, 第0页..第n-1页, 第0页]，滑到两端的副本时无动画跳到对应的真实页。
 */
public class z012TabViewView extends z012ViewControl {

	private LinearLayout tabView_control;
	private LinearLayout titleBar;
	private LinearLayout ll_guide;
	protected ViewPager mViewPager;

	// 每个ViewPager位置一个容器，页面视图放在当前要显示的位置的容器里（副本与真实页是同一个页面）
	private FrameLayout[] holders = new FrameLayout[0];
	private z012Page[] pages = new z012Page[0];
	private TextView[] titleViews = new TextView[0];
	private ImageView[] guidePoints = new ImageView[0];

	private boolean isLooping = false;
	// 绑定数据时是否按循环方式生成了页面数组
	private boolean isBoundLooping = false;
	private boolean bottomGuideVisable = false;
	private int currentTab = -1;

	private int titleColor = Color.BLACK;
	private int highlightColor = 0xff4ebc1b;
	private int titleFontSize = 0;
	private int topTitleHeight = 33;
	private String titleFontStyle;

	private Handler autoScrollHandler = new Handler();
	private long autoScrollTime = 0;
	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int _count = holders.length;
			if (_count > 1) {
				int _next = mViewPager.getCurrentItem() + 1;
				// 不循环时到最后一页后回到第一页
				if (_next >= _count) {
					_next = 0;
				}
				mViewPager.setCurrentItem(_next, true);
			}
			autoScrollHandler.postDelayed(this, autoScrollTime);
		}
	};

	public z012TabViewView(z012TabViewModel _model) {
		super(_model);
		InitializeComponent();
	}

	private void InitializeComponent() {
		z012BaseActivity _activity = currentViewModel.currentPage.getCurrentActivity();
		tabView_control = new LinearLayout(_activity);
		tabView_control.setOrientation(LinearLayout.VERTICAL);

		// 顶部标签栏
		titleBar = new LinearLayout(_activity);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setVisibility(View.GONE);
		tabView_control.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getRealTopTitleHeight()));

		// 页面和底部引导
		FrameLayout fl = new FrameLayout(_activity);
		mViewPager = new ViewPager(_activity);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		fl.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		ll_guide = new LinearLayout(_activity);
		ll_guide.setOrientation(LinearLayout.HORIZONTAL);
		ll_guide.setVisibility(View.GONE);
		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl_params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		fl.addView(ll_guide, fl_params);

		tabView_control.addView(fl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	private double getYZoom() {
		double yZoom = currentViewModel.getCurrentPage().getYZoom();
		return yZoom == 0 ? 1 : yZoom;
	}

	private int getRealTopTitleHeight() {
		return (int) (topTitleHeight * getYZoom());
	}

	public void setBottomGuideVisable(boolean visable) {
		this.bottomGuideVisable = visable;
		ll_guide.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	public void setTopTitleVisable(boolean visable) {
		titleBar.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param _topTitleHeight 设计尺寸，按页面纵向缩放
	 */
	public void setTopTitleHeight(int _topTitleHeight) {
		this.topTitleHeight = _topTitleHeight;
		LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
		_params.height = getRealTopTitleHeight();
		titleBar.setLayoutParams(_params);
	}

	public void setTitleColor(String color) {
		this.titleColor = z012MyTools.Instance.GetColorFromString(color, Color.BLACK);
		refreshTitles();
	}

	public void setHighlightColor(String color) {
		this.highlightColor = z012MyTools.Instance.GetColorFromString(color, 0xff4ebc1b);
		refreshTitles();
	}

	/**
	 * @param fontSize 像素
	 */
	public void setTitleFontSize(int fontSize) {
		this.titleFontSize = fontSize;
		for (TextView _title : titleViews) {
			_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
	}

	public void setTitleFontStyle(String newStyle, String oldStyle) {
		for (TextView _title : titleViews) {
			z012MyAndoridTools.Instance.setFontStyle(_title, oldStyle, newStyle);
		}
		this.titleFontStyle = newStyle;
	}

	public void setLooping(boolean isLooping) {
		this.isLooping = isLooping;
	}

	/**
	 * 切换到第tab个标签（从0开始），循环时对应ViewPager的tab+1
	 */
	public void setTabItemCurrPosition(int tab) {
		int _position = isBoundLooping ? tab + 1 : tab;
		if (_position < 0 || _position >= holders.length) return;
		mViewPager.setCurrentItem(_position);
		// 位置未变化时ViewPager不回调onPageSelected
		selectTab(_position);
	}

	/**
	 * 加载各标签的页面；循环时数组长度为标签数+2
	 */
	public void setTabViewPath(String[] paths, String[] cacheIds, String[] pageDatas) {
		z012BaseActivity _activity = currentViewModel.currentPage.getCurrentActivity();
		for (FrameLayout _holder : holders) {
			_holder.removeAllViews();
		}
		currentTab = -1;
		isBoundLooping = isLooping && paths.length > 2;
		holders = new FrameLayout[paths.length];
		pages = new z012Page[paths.length];
		for (int i = 0; i < paths.length; i++) {
			holders[i] = new FrameLayout(_activity);
			try {
				z012AppFile _appFile = currentViewModel.currentPage.getUIDesignAppFile().GetAppFile(paths[i]);
				z012Page _page = _activity.getModel().GetPageInstance(_appFile, cacheIds[i]);
				_page.setPageData(pageDatas[i]);
				pages[i] = _page;
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TabViewView : setTabViewPath " + paths[i] + "\n", e);
			}
		}
		mViewPager.setAdapter(new TabPagerAdapter());
		createGuidePointView();
	}

	public void setTabTitles(String[] titles) {
		z012BaseActivity _activity = currentViewModel.currentPage.getCurrentActivity();
		titleBar.removeAllViews();
		titleViews = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			TextView _title = new TextView(_activity);
			_title.setText(titles[i]);
			_title.setGravity(Gravity.CENTER);
			_title.setSingleLine(true);
			if (titleFontSize > 0) {
				_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
			}
			if (titleFontStyle != null) {
				z012MyAndoridTools.Instance.setFontStyle(_title, "", titleFontStyle);
			}
			final int _tab = i;
			_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabItemCurrPosition(_tab);
				}
			});
			titleViews[i] = _title;
			titleBar.addView(_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		refreshTitles();
	}

	// 当前标签用高亮色，其余用前景色
	private void refreshTitles() {
		for (int i = 0; i < titleViews.length; i++) {
			titleViews[i].setTextColor(i == currentTab ? highlightColor : titleColor);
		}
	}

	/**
	 * 每隔time毫秒自动切换到下一页
	 */
	public void postDelayed(long time) {
		stopAutoScroll();
		if (time <= 0) return;
		autoScrollTime = time;
		autoScrollHandler.postDelayed(autoScrollRunnable, time);
	}

	public void stopAutoScroll() {
		autoScrollHandler.removeCallbacks(autoScrollRunnable);
	}

	private int getTabCount() {
		return isBoundLooping ? holders.length - 2 : holders.length;
	}

	private int toTab(int position) {
		if (!isBoundLooping) return position;
		int _size = holders.length - 2;
		if (position < 1) return _size - 1;
		if (position > _size) return 0;
		return position - 1;
	}

	// 把页面视图放进该位置的容器
	private void attachPage(int position) {
		if (position < 0 || position >= holders.length || pages[position] == null) return;
		z012Page _page = pages[position];
		if (_page.RootView == null || _page.RootView.GetView() == null) return;
		View _pageView = _page.RootView.GetView().GetRealView();
		ViewParent _parent = _pageView.getParent();
		if (_parent == holders[position]) return;
		if (_parent != null) {
			((ViewGroup) _parent).removeView(_pageView);
		}
		holders[position].addView(_pageView);
	}

	private void selectTab(int position) {
		attachPage(position);
		int _tab = toTab(position);
		if (_tab == currentTab) return;
		z012Page _oldPage = currentTab >= 0 ? pages[isBoundLooping ? currentTab + 1 : currentTab] : null;
		currentTab = _tab;
		refreshTitles();
		setCurrentGuidePoint(_tab);
		try {
			if (_oldPage != null) {
				_oldPage.OnDisappear();
			}
			if (pages[position] != null) {
				pages[position].OnPageLoaded();
			}
			((z012TabViewModel) currentViewModel).OnTabIndexChanged(String.valueOf(_tab));
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TabViewView : selectTab\n", e);
		}
	}

	private void createGuidePointView() {
		ll_guide.removeAllViews();
		int _count = getTabCount();
		if (_count <= 1) {
			guidePoints = new ImageView[0];
			return;
		}
		guidePoints = new ImageView[_count];
		z012BaseActivity _activity = currentViewModel.currentPage.getCurrentActivity();
		double yZoom = getYZoom();
		int pSize = (int) (10 * yZoom);
		FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) ll_guide.getLayoutParams();
		fl_params.bottomMargin = (int) (24 * yZoom);
		ll_guide.setGravity(Gravity.BOTTOM);
		Drawable drawOnlinePoint = _activity.getResources().getDrawable(android.R.drawable.presence_online);
		Drawable drawInvisiblePoint = _activity.getResources().getDrawable(android.R.drawable.presence_invisible);
		// 与GridView共用同样的缓存键
		Bitmap guideOnlineBitmap = z012ImageManager.Instance.getImageBitmap(_activity, drawOnlinePoint, pSize, pSize, "z012_guide_online_img");
		Bitmap guideInvisBitmap = z012ImageManager.Instance.getImageBitmap(_activity, drawInvisiblePoint, pSize, pSize, "z012_guide_invis_img");
		for (int i = 0; i < _count; i++) {
			ImageView iv_point = new ImageView(_activity);
			iv_point.setPadding(0, (int) (15 * yZoom), (int) (15 * yZoom), 0);
			iv_point.setImageBitmap(i == currentTab ? guideOnlineBitmap : guideInvisBitmap);
			guidePoints[i] = iv_point;
			ll_guide.addView(iv_point);
		}
		ll_guide.setVisibility(bottomGuideVisable ? View.VISIBLE : View.GONE);
	}

	private void setCurrentGuidePoint(int tab) {
		if (guidePoints.length == 0) return;
		z012BaseActivity _activity = currentViewModel.currentPage.getCurrentActivity();
		Bitmap _online = z012ImageManager.Instance.getImageCacheBitmap(_activity, "z012_guide_online_img");
		Bitmap _invis = z012ImageManager.Instance.getImageCacheBitmap(_activity, "z012_guide_invis_img");
		for (int i = 0; i < guidePoints.length; i++) {
			guidePoints[i].setImageBitmap(i == tab ? _online : _invis);
		}
	}

	class TabPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return holders.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			attachPage(position);
			((ViewPager) container).addView(holders[position]);
			return holders[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 滑动中两侧要显示的位置都需要放上页面视图
			attachPage(position);
			if (positionOffset > 0) {
				attachPage(position + 1);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (isBoundLooping) {
				int size = holders.length - 2;
				// 落在两端的副本时，无动画跳到对应的真实页
				if (position < 1) {
					mViewPager.setCurrentItem(size, false);
					return;
				} else if (position > size) {
					mViewPager.setCurrentItem(1, false);
					return;
				}
			}
			selectTab(position);
		}
	}

	@Override
	public View GetRealView() {
		return tabView_control;
	}
}
