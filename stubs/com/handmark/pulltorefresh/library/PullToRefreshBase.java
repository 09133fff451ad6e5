// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase): a
// vertical LinearLayout around a scrollable view. A drag down while the view is at its top calls
// onPullDownToRefresh, a drag up while at its bottom calls onPullUpToRefresh; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing = false;
	// 拖动超过该距离（像素）才触发刷新
	private final int mPullDistance;
	private float mDownY;
	private boolean mReadyStart, mReadyEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(mRefreshableView);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底部 */
	protected abstract boolean isReadyForPullEnd();

	/** 显示或隐藏刷新提示；start为true表示下拉 */
	protected abstract void showRefreshing(boolean start, boolean show);

	protected abstract void addRefreshableView(T view);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 刷新完成，隐藏提示并允许下一次刷新
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		showRefreshing(true, false);
		showRefreshing(false, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Both directions are always armed, unlike the library, whose default mode refreshes only
		// on pull-down; refresh starts on release past mPullDistance, with no header following the
		// finger.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mReadyStart = isReadyForPullStart();
			mReadyEnd = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (!mRefreshing && mOnRefreshListener2 != null) {
				if (dy > mPullDistance && mReadyStart && isReadyForPullStart()) {
					mRefreshing = true;
					showRefreshing(true, true);
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else if (-dy > mPullDistance && mReadyEnd && isReadyForPullEnd()) {
					mRefreshing = true;
					showRefreshing(false, true);
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
