package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ZoomPageView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表：按适配器逐项从左到右排列，手势滑动/快速滑动，
 * 滑到最左端再向左拉时回调onScrollPreListener，滑到最右端再向右拉时回调onScrollNextListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * 两端越界拖动的回调
	 */
	public interface OnMyScrollListener {
		void onScrollNextListener();

		void onScrollPreListener();
	}

	private ListAdapter mAdapter;
	// 屏幕上第一个子视图左边一项、最后一个子视图右边一项的位置
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	// 第一个子视图相对左边界的偏移（<=0）
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private boolean mDataChanged = false;
	private OnMyScrollListener mOnScrollListener;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	private void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	private void reset() {
		initView();
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
	}

	public void setOnScrollListener(OnMyScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		int _widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		int _heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
		child.measure(_widthSpec, _heightSpec);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变化后从头重建子视图，保持原滚动位置
			int _oldCurrentX = mCurrentX;
			reset();
			mNextX = _oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		int _dx = mCurrentX - mNextX;
		removeNonVisibleItems(_dx);
		fillList(_dx);
		positionItems(_dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx) {
		int _edge = 0;
		View _child = getChildAt(getChildCount() - 1);
		if (_child != null) {
			_edge = _child.getRight();
		}
		fillListRight(_edge, dx);
		_edge = 0;
		_child = getChildAt(0);
		if (_child != null) {
			_edge = _child.getLeft();
		}
		fillListLeft(_edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// 没有数据时两端都是边界
		if (mAdapter.getCount() == 0) {
			mMaxX = 0;
		}
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View _child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			// 适配器出错时返回null，不再继续填充
			if (_child == null) break;
			addAndMeasureChild(_child, -1);
			rightEdge += _child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View _child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			if (_child == null) break;
			addAndMeasureChild(_child, 0);
			leftEdge -= _child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= _child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View _child = getChildAt(0);
		while (_child != null && _child.getRight() + dx <= 0) {
			mDisplayOffset += _child.getMeasuredWidth();
			mRemovedViewQueue.offer(_child);
			removeViewInLayout(_child);
			mLeftViewIndex++;
			_child = getChildAt(0);
		}
		_child = getChildAt(getChildCount() - 1);
		while (_child != null && _child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(_child);
			removeViewInLayout(_child);
			mRightViewIndex--;
			_child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int _left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View _child = getChildAt(i);
				int _childWidth = _child.getMeasuredWidth();
				_child.layout(_left, 0, _left + _childWidth, _child.getMeasuredHeight());
				_left += _childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 子视图消费了触摸事件时也要交给手势识别，才能横向滑动
		boolean _handled = super.dispatchTouchEvent(ev);
		_handled |= mGesture.onTouchEvent(ev);
		return _handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// 已在最左端仍向左拉 / 已在最右端仍向右拉
				if (mNextX <= 0 && distanceX < 0) {
					if (mOnScrollListener != null) mOnScrollListener.onScrollPreListener();
				} else if (mNextX >= mMaxX && distanceX > 0) {
					if (mOnScrollListener != null) mOnScrollListener.onScrollNextListener();
				}
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect _viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View _child = getChildAt(i);
				_viewRect.set(_child.getLeft(), _child.getTop(), _child.getRight(), _child.getBottom());
				if (_viewRect.contains((int) e.getX(), (int) e.getY())) {
					OnItemClickListener _listener = getOnItemClickListener();
					if (_listener != null) {
						int _position = mLeftViewIndex + 1 + i;
						_listener.onItemClick(HorizontalListView.this, _child, _position, mAdapter.getItemId(_position));
					}
					break;
				}
			}
			return true;
		}
	};
}
