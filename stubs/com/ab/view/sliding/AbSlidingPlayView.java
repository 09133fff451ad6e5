// Stand-in for the AndBase library (com.ab.view.sliding.AbSlidingPlayView): a banner of swipeable pages (a
// ViewPager) with a row of page dots. addView(View) adds a page and removeAllViews() removes all pages.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.view.listener.AbOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages change only when swiped in this stub, since it has no timed auto-play, unlike AndBase's
 * view, which can turn its pages by itself once play is started.
 */
public class AbSlidingPlayView extends FrameLayout {

	private final List<View> mPages = new ArrayList<View>();
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	// 页码指示点
	private LinearLayout mPageLine;
	private ListView mParentListView;
	private AbOnItemClickListener mOnItemClickListener;
	private float mDownX, mDownY;

	public AbSlidingPlayView(Context context) {
		super(context);
		mViewPager = new ViewPager(context);
		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View page = mPages.get(position);
				if (page.getParent() != null) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				page.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onClick(position);
						}
					}
				});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// 页面列表变化后全部重建
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePageLine();
			}
		});
		super.addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mPageLine = new LinearLayout(context);
		mPageLine.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		mPageLine.setPadding(pad, pad, pad, pad);
		mPageLine.setGravity(Gravity.CENTER);
		super.addView(mPageLine, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	/**
	 * 添加一页
	 */
	@Override
	public void addView(View page) {
		mPages.add(page);
		mAdapter.notifyDataSetChanged();
		updatePageLine();
	}

	/**
	 * 移除所有页
	 */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mAdapter.notifyDataSetChanged();
		updatePageLine();
	}

	/**
	 * 横向滑动时阻止外层列表拦截触摸
	 */
	public void setParentListView(ListView listView) {
		mParentListView = listView;
	}

	/**
	 * 页码指示点的水平位置，如Gravity.RIGHT
	 */
	public void setPageLineHorizontalGravity(int gravity) {
		mPageLine.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mParentListView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
					mParentListView.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mParentListView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updatePageLine() {
		mPageLine.removeAllViews();
		if (mPages.size() < 2) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mPages.size(); i++) {
			View dot = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == current ? Color.WHITE : Color.GRAY);
			dot.setBackgroundDrawable(shape);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mPageLine.addView(dot, lp);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
