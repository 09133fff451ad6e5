/*
 * Main news screen: it fetches the region's channel list and builds a horizontal tab strip with
 * one tab per channel, plus a ViewPager of fragments from FragmentFactory. It keeps the strip's
 * tab colors and scroll position in step with the selected page. The channel list is a public
 * static field that ChannelActivity edits in place. When that screen returns result code 100, the
 * tabs and fragments are rebuilt from the edited list and the last tab is selected. onDestroy
 * clears the static list and the fragment cache.
 */
package com.z012.citynews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.util.AbViewUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.z012.citynews.bean.Channel;
import com.z012.citynews.ui.fragment.FragmentFactory;
import com.z012.citynews.ui.view.ReloadRelativeLayout;
import com.z012.citynews.util.CommonUtils;
import com.z012.citynews.util.Constants;
import com.z012.citynews.util.json.JsonUtil;
import com.z012.citynews.util.net.HttpUtil;
import com.z012.citynews.util.net.LoadingHttpListener;
import com.z012.single.cobub.UmsAgent;
import com.z012.single.cobub.common.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import z012lib.z012Tools.z012MyAndoridTools;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Used as the request code when opening ChannelActivity, and matched against the result code
	 * in onActivityResult, where ChannelActivity's setResult(100) selects the rebuild branch.
	 */
	public static final int REQUEST_CODE = 100;
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;

	/**
	 * Index of the tab currently painted blue; onPageSelected paints it black when another page is
	 * chosen.
	 */
	private int mTabOldPosition;
	private Button mBtnBack;

	private Button mBtnOrder;
	private HttpUtil mHttpUtil;
	/**
	 * Shared with ChannelActivity, which adds and removes entries directly. It is null until a
	 * request succeeds or the cache is read, and null again after onDestroy.
	 */
	public static List<Channel> mChannelList;
	/**
	 * One fifth of the window width, the same width addTabView gives each tab, so five tabs fill
	 * the screen; scroll offsets are computed from it.
	 */
	private int mTabItemWidth;
	private HorizontalScrollView mHorizontalScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(z012MyAndoridTools.getRid(this, "citynews_main", "layout"));
		init();
	}

	private void init() {
		initImageLoader();

		mHttpUtil = HttpUtil.getInstance(this);
		mTabItemWidth = CommonUtils.getWindowWidth(this) / 5;

		mHorizontalScrollView = (HorizontalScrollView) findViewById(z012MyAndoridTools.getRid(this, "hsv_view", "id"));
		mLinearLayout = (LinearLayout) findViewById(z012MyAndoridTools.getRid(this, "hsv_content", "id"));
		mViewPager = (ViewPager) findViewById(z012MyAndoridTools.getRid(this, "pager", "id"));

		mBtnBack = (Button) findViewById(z012MyAndoridTools.getRid(this, "btn_back", "id"));
		mBtnOrder = (Button) findViewById(z012MyAndoridTools.getRid(this, "btn_order", "id"));
		mBtnBack.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);

		requestChannels();

	}

	private void requestChannels() {
		AbRequestParams params = new AbRequestParams();
		params.put("regionCode", Constants.regionCode);
		String serialId = CommonUtils.getLocaldeviceId(this);
		params.put("serialId", serialId);
		// A non-empty list is both shown and cached as the raw body for this region, so a later
		// failed request can fall back to it; an empty list is neither shown nor cached.
		mHttpUtil.post("CW2001", params, new LoadingHttpListener(this, false) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				String body = JsonUtil.getJsonByNode(content, "body");
				mChannelList = JsonUtil.fromJson(body, new TypeToken<List<Channel>>() {});
				if (mChannelList != null && mChannelList.size() > 0) {
					initNav();
					CommonUtils.setCacheChannels(MainActivity.this, Constants.regionCode, body);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				//如果没有网络,而且本地缓存有的话.加载本地频道
				super.onFailure(statusCode, content, error);
				// Only a non-null cached list builds tabs; with no cache, the screen stays without
				// tabs.
				mChannelList = CommonUtils.getCacheChannels(MainActivity.this, Constants.regionCode);
				if (mChannelList != null) {
					initNav();
				}
			}
		});
	}

	private void initNav() {

		// The first tab starts blue to match setCurrentItem(0) in initViewPager, and each tab
		// stores its position as a tag for onClick.
		for (int i = 0; i < mChannelList.size(); i++) {
			Channel channel = mChannelList.get(i);
			addTabView(channel, i == 0, i);
		}
		initViewPager();
	}

	private void initViewPager() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), FragmentFactory.getListFragments());
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0); //设置当前显示标签页为第一页

	}

	/**
	 * 添加标签页.
	 * 
	 * @param channel
	 *            频道
	 * @param isChecked
	 *            是否是选中的标签页
	 */
	private void addTabView(Channel channel, boolean isChecked, int position) {

		// Every tab gets the same id, tabroot, which is how onClick recognizes any tab; the
		// position tag tells which one was tapped.
		ReloadRelativeLayout relativeLayout = new ReloadRelativeLayout(this);
		relativeLayout.setId(z012MyAndoridTools.getRid(this, "tabroot", "id"));
		TextView textView = new TextView(this);
		textView.setId(z012MyAndoridTools.getRid(this, "tabname", "id"));
		textView.setText(channel.title);
		if (isChecked) {
			textView.setTextColor(getResources().getColor(z012MyAndoridTools.getRid(this, "tab_blue", "color")));
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(textView, layoutParams);
		// The width is a fifth of the window, matching mTabItemWidth; the height comes from
		// AbViewUtil.px2dip applied to 40.
		mLinearLayout.addView(relativeLayout, CommonUtils.getWindowWidth(this) / 5, AbViewUtil.px2dip(this, 40));
		relativeLayout.setOnClickListener(this);
		relativeLayout.setTag(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == z012MyAndoridTools.getRid(this, "btn_back", "id")) {
			finish();
		} else if (v.getId() == z012MyAndoridTools.getRid(this, "tabroot", "id")) {
			mViewPager.setCurrentItem((Integer) v.getTag());
		} else if (v.getId() == z012MyAndoridTools.getRid(this, "btn_order", "id")) {
			showOrderPager();
		}
	}

	private void showOrderPager() {
		Intent intent = new Intent(this, ChannelActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

		// Switches on resultCode, not requestCode. Only ChannelActivity's result 100 rebuilds; a
		// back press returns a different code and leaves the tabs unchanged.
		switch (resultCode) {
		case REQUEST_CODE:
			// There is nothing to rebuild if the first channel request never produced a list and a
			// pager adapter.
			if (mChannelList == null || mViewPager.getAdapter() == null) {
				break;
			}
			mLinearLayout.removeAllViews();
			// The last tab is selected because changeOrderStatus appends newly chosen channels to
			// the end of the shared list; for example, six channels give position 5.
			final int position = mChannelList.size() - 1;
			for (int i = 0; i < mChannelList.size(); i++) {
				Channel channel = mChannelList.get(i);
				addTabView(channel, i == position, i);
			}
			PagerAdapter a = mViewPager.getAdapter();
			// the old fragments leave the manager in setFragments, so every channel gets a new one
			FragmentFactory.clearCache();
			((MyFragmentPagerAdapter) a).setFragments(FragmentFactory.getListFragments());
			mViewPager.setCurrentItem(position);
			Handler handler = new Handler();
			// Posted rather than run directly, so the scroll runs after the current work that
			// added the new tabs; with a 216-pixel tab and position 5, it scrolls to (5 - 1) * 216
			// = 864.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
				}
			});
			break;

		default:
			break;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * 选中页面时，将标签栏滚动到 (position - 1) * mTabItemWidth 处，
		 * 其中 mTabItemWidth = CommonUtils.getWindowWidth(this) / 5; 并切换标签的颜色。
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the previous tab visible at the left edge: with 216-pixel tabs, page 3 scrolls
			// to 432, while page 0 gives -216, which HorizontalScrollView clamps to 0.
			mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);

			TextView curr = (TextView) mLinearLayout.getChildAt(position).findViewById(z012MyAndoridTools.getRid(MainActivity.this, "tabname", "id"));
			curr.setTextColor(getResources().getColor(z012MyAndoridTools.getRid(MainActivity.this, "tab_blue", "color")));
			View currView = mLinearLayout.getChildAt(mTabOldPosition);
			View nextView = null;
			// Skipped when the same page is selected again, so the tab just painted blue is not
			// painted black.
			if (currView != null && mTabOldPosition != position) {
				nextView = mLinearLayout.getChildAt(mTabOldPosition).findViewById(z012MyAndoridTools.getRid(MainActivity.this, "tabname", "id"));
				((TextView) nextView).setTextColor(getResources().getColor(z012MyAndoridTools.getRid(MainActivity.this, "black", "color")));
			}

			mTabOldPosition = position;
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page,
			// which lets setFragments swap in a whole new list.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}

		public void setFragments(List<Fragment> fragments) {
			// The manager keeps each visited page's fragment under its position and would attach
			// it there again, so the old fragments go before the new list is shown.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			// setFragments is called from onActivityResult, which runs before the activity
			// resumes, when a plain commit can throw after state has been saved;
			// executePendingTransactions then applies the removals at once.
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
			this.fragments = fragments;
			notifyDataSetChanged();
		}
	}

	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "smwy/cache_images");
		// The folder's cache keeps the size limit and file names below; if it cannot be opened, the
		// builder makes its own with them.
		DiskCache diskCache = null;
		try {
			diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
		}

		// NORM_PRIORITY - 2 runs the loading threads below normal priority, LIFO serves the most
		// recent requests first, and the weak memory cache lets the garbage collector reclaim
		// bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				// 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.memoryCache(new WeakMemoryCache()).discCache(diskCache).build();

		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onDestroy() {
		// With the static list null, a late tap in ChannelActivity returns early at its null check
		// instead of editing stale tabs.
		mChannelList = null;
		FragmentFactory.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		addUmsAgent();
		UmsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		addUmsAgent();
		UmsAgent.onResume(this);
	}
	
	/**
	 * Builds a comma-separated name from a fixed page label, "citynews", Constants.userId and the
	 * device id, in that order, and passes it to CommonUtil.setActivityName; onPause and onResume
	 * call this just before the matching UmsAgent call.
	 */
	private void addUmsAgent() {

		StringBuilder sbums = new StringBuilder();
		sbums.append("城市新鲜事列表页面").append(",");
		sbums.append("citynews").append(",");
		sbums.append(Constants.userId).append(",");
		sbums.append(CommonUtils.getLocaldeviceId(this));

		CommonUtil.setActivityName(sbums.toString());
	}
}
