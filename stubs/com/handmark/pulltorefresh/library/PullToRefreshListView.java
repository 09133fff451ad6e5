// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshListView):
// a ListView in a FrameLayout, with one header row and one footer row that show while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private FrameLayout mWrapper;
	// 列表的第一个header和最后一个footer（BaseFragment按一个header计算点击位置）
	private TextView mHeaderText;
	private TextView mFooterText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);

		FrameLayout header = new FrameLayout(context);
		// The label is fixed here; the library lets callers change it through its loading layout's
		// setRefreshingLabel.
		mHeaderText = newHintText(context, "正在刷新...");
		header.addView(mHeaderText);
		listView.addHeaderView(header, null, false);

		FrameLayout footer = new FrameLayout(context);
		mFooterText = newHintText(context, "正在加载...");
		footer.addView(mFooterText);
		listView.addFooterView(footer, null, false);
		return listView;
	}

	@Override
	protected void addRefreshableView(ListView view) {
		// 列表放在FrameLayout中，空视图与列表同层
		mWrapper = new FrameLayout(getContext());
		mWrapper.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 列表无数据时显示emptyView（移入列表所在的FrameLayout）
	 */
	public final void setEmptyView(View emptyView) {
		if (emptyView.getParent() != mWrapper) {
			if (emptyView.getParent() != null) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			mWrapper.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mRefreshableView.setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		if (lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int count = lv.getChildCount();
		if (count == 0) {
			return true;
		}
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	/**
	 * Only toggles a text row; the library's loading layout shows pull, release and refreshing
	 * labels with an animated indicator.
	 */
	@Override
	protected void showRefreshing(boolean start, boolean show) {
		(start ? mHeaderText : mFooterText).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private static TextView newHintText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}
}
