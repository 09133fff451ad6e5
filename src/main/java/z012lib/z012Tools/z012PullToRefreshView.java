/*
 * Pull-down refresh and pull-up load on a vertical LinearLayout: child 0 is the header, child 1
 * the content, and the last child the footer. All movement goes through the header's top margin.
 * It rests at -headerHeight, rises toward 0 when pulling down, and drops below -headerHeight to
 * pull the footer into view. onInterceptTouchEvent claims a gesture past the touch slop when the
 * content cannot scroll further, and onTouchEvent feeds moves to headerDrag or footerDrag. On
 * release the view either snaps back or enters the refreshing state and calls the listener. The
 * caller must then call the matching complete method.
 */
package z012lib.z012Tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 文件名称：z012PullToRefreshView <br>
 * 摘要说明：<br>
 * 		下拉刷新、上拉加载的容器（竖直的LinearLayout）：头部 + 内容视图 + 尾部。<br>
 * 		头部和尾部由 z012PullToRefreshTools 创建；使用方先 addView 内容视图，再调用 onFinishInflate 加上尾部。<br>
 * 		头部用负的上边距隐藏，拖动时改变这个边距，使内容整体上下移动。<br>
 */
public class z012PullToRefreshView extends LinearLayout {

	/**
	 * 下拉刷新的监听者
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(z012PullToRefreshView view);
	}

	/**
	 * 上拉加载的监听者
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(z012PullToRefreshView view);
	}

	// 头部/尾部的状态
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	// 拖动方向
	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	/**
	 * 手指移动距离与视图移动距离的比例
	 */
	private static final float DRAG_RATIO = 0.5f;

	private static final String TEXT_HEADER_PULL = "下拉刷新";
	private static final String TEXT_HEADER_RELEASE = "松开后刷新";
	private static final String TEXT_HEADER_REFRESHING = "正在刷新...";
	private static final String TEXT_FOOTER_PULL = "上拉加载更多";
	private static final String TEXT_FOOTER_RELEASE = "松开后加载";
	private static final String TEXT_FOOTER_REFRESHING = "正在加载...";

	private View headerView;
	private ImageView headerImageView;
	private TextView headerTextView;
	private TextView headerUpdateTextView;
	private ProgressBar headerProgressBar;
	private int headerHeight;

	private View footerView;
	private ImageView footerImageView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
	private int footerHeight;

	/**
	 * headerState and footerState move between PULL and RELEASE while dragging, and to REFRESHING
	 * on a release past the threshold. REFRESHING at either end blocks all new drags until the
	 * matching complete method resets it.
	 */
	private int headerState = STATE_PULL;
	private int footerState = STATE_PULL;
	/**
	 * Fixed once a move passes the slop and kept until UP or CANCEL, so a gesture that starts as a
	 * pull-down stays one even if the finger reverses.
	 */
	private int dragMode = DRAG_NONE;

	private boolean supportHeaderRefresh = true;
	private boolean supportFooterRefresh = true;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	/**
	 * Raw screen Y of the last processed event, so deltas do not shift as the header margin moves
	 * the children.
	 */
	private float lastMotionY;
	private final int touchSlop;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	public z012PullToRefreshView(Context _context) {
		super(_context);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(_context).getScaledTouchSlop();

		// flipAnimation turns the arrow when the release threshold is crossed and
		// reverseFlipAnimation turns it back. fillAfter keeps the final angle.
		flipAnimation = newRotate(0, -180);
		reverseFlipAnimation = newRotate(-180, 0);

		// 头部，各部件由 z012PullToRefreshTools 的静态字段取得
		headerView = z012PullToRefreshTools.getPullToRefreshHeaderView(_context);
		headerImageView = z012PullToRefreshTools.iv;
		headerTextView = z012PullToRefreshTools.tv;
		headerUpdateTextView = z012PullToRefreshTools.tv_time;
		headerProgressBar = z012PullToRefreshTools.progressBar;
		// Measured unconstrained because the header is not laid out yet; its height is needed now
		// to hide it with a negative top margin.
		headerHeight = measureHeight(headerView);
		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		_params.topMargin = -headerHeight;
		addView(headerView, _params);
	}

	private RotateAnimation newRotate(float _from, float _to) {
		RotateAnimation _anim = new RotateAnimation(_from, _to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_anim.setInterpolator(new LinearInterpolator());
		_anim.setDuration(250);
		_anim.setFillAfter(true);
		return _anim;
	}

	private int measureHeight(View _view) {
		_view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return _view.getMeasuredHeight();
	}

	/**
	 * 内容视图加入之后调用：在最后加上尾部
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The guard adds the footer only once, after the existing children, so the content view
		// must already be added for the footer to be last.
		if (footerView != null)
			return;
		footerView = z012PullToRefreshTools.getPullToRefreshViewFoot(getContext());
		footerImageView = z012PullToRefreshTools.foot_ImageView;
		footerTextView = z012PullToRefreshTools.foot_TextView;
		footerProgressBar = z012PullToRefreshTools.foot_ProgressBar;
		footerHeight = measureHeight(footerView);
		// The footer gets a fixed height equal to its measured height, so footerHeight matches
		// exactly what a pull-up reveals.
		addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setSupportHeaderRefresh(boolean _support) {
		supportHeaderRefresh = _support;
	}

	public void setSupportFooterRefresh(boolean _support) {
		supportFooterRefresh = _support;
	}

	/**
	 * 隐藏尾部
	 */
	public void setFooterViewGone() {
		if (footerView != null)
			footerView.setVisibility(View.GONE);
	}

	/**
	 * 头部和尾部（拖出的边界区域）的背景颜色
	 */
	public void setBoundcolor(int _color) {
		headerView.setBackgroundColor(_color);
		if (footerView != null)
			footerView.setBackgroundColor(_color);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener _listener) {
		onHeaderRefreshListener = _listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener _listener) {
		onFooterRefreshListener = _listener;
	}

	/**
	 * 内容视图（头部之后的第一个子视图）
	 */
	private View getContentView() {
		// Relies on the content having been added before the footer; otherwise index 1 is the
		// footer.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getHeaderTopMargin() {
		return ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int _topMargin) {
		LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		_params.topMargin = _topMargin;
		headerView.setLayoutParams(_params);
		invalidate();
	}

	private boolean canPullDown() {
		if (!supportHeaderRefresh || headerState == STATE_REFRESHING || footerState == STATE_REFRESHING)
			return false;
		View _content = getContentView();
		// canScrollVertically(-1) is true while the content can still scroll toward its top, so
		// pulling down starts only at the top. With no content view it is always allowed.
		return _content == null || !_content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		// Pull-up also needs a visible footer, so setFooterViewGone turns loading off.
		if (!supportFooterRefresh || footerView == null || footerView.getVisibility() != View.VISIBLE
				|| headerState == STATE_REFRESHING || footerState == STATE_REFRESHING)
			return false;
		View _content = getContentView();
		return _content == null || !_content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent _event) {
		float _y = _event.getRawY();
		switch (_event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = _y;
			dragMode = DRAG_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float _deltaY = _y - lastMotionY;
			// Returning true takes the gesture away from the child. Resetting lastMotionY keeps
			// the slop distance out of the drag. Smaller moves, or content that can still scroll,
			// leave the events with the child.
			if (_deltaY > touchSlop && canPullDown()) {
				dragMode = DRAG_DOWN;
				lastMotionY = _y;
				return true;
			}
			if (_deltaY < -touchSlop && canPullUp()) {
				dragMode = DRAG_UP;
				lastMotionY = _y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		float _y = _event.getRawY();
		switch (_event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图处理时由本视图接收，拖动方向在移动时确定
			lastMotionY = _y;
			dragMode = DRAG_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			float _deltaY = _y - lastMotionY;
			// When this view got the DOWN itself, the direction is chosen here by the same rules
			// as in interception. Moves within the slop are consumed without moving anything.
			if (dragMode == DRAG_NONE) {
				if (_deltaY > touchSlop && canPullDown())
					dragMode = DRAG_DOWN;
				else if (_deltaY < -touchSlop && canPullUp())
					dragMode = DRAG_UP;
				else
					return true;
				lastMotionY = _y;
				return true;
			}
			lastMotionY = _y;
			if (dragMode == DRAG_DOWN)
				headerDrag(_deltaY);
			else
				footerDrag(_deltaY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragMode == DRAG_DOWN) {
				// A release with the header fully shown (margin >= 0) starts the refresh;
				// otherwise the header snaps back to hidden without animation.
				if (getHeaderTopMargin() >= 0)
					headerRefreshing();
				else
					setHeaderTopMargin(-headerHeight);
			} else if (dragMode == DRAG_UP) {
				// The footer is fully shown at margin -(headerHeight + footerHeight): with a
				// header of 80 and a footer of 60, the margin must reach -140 or lower.
				if (Math.abs(getHeaderTopMargin()) >= headerHeight + footerHeight)
					footerRefreshing();
				else
					setHeaderTopMargin(-headerHeight);
			}
			dragMode = DRAG_NONE;
			return true;
		}
		return super.onTouchEvent(_event);
	}

	/**
	 * 下拉：头部逐渐露出，露出全部后提示松开刷新
	 */
	private void headerDrag(float _deltaY) {
		// Finger movement is halved, so a 40 px move changes the margin by 20. The margin is
		// clamped at -headerHeight but has no upper limit, so the header can be pulled past fully
		// shown.
		int _topMargin = (int) (getHeaderTopMargin() + _deltaY * DRAG_RATIO);
		if (_topMargin < -headerHeight)
			_topMargin = -headerHeight;
		setHeaderTopMargin(_topMargin);
		// The text and animation change only when the threshold is crossed, so each flip runs once
		// per crossing, not on every move.
		if (_topMargin >= 0 && headerState != STATE_RELEASE) {
			headerTextView.setText(TEXT_HEADER_RELEASE);
			headerImageView.clearAnimation();
			headerImageView.startAnimation(flipAnimation);
			headerState = STATE_RELEASE;
		} else if (_topMargin < 0 && headerState != STATE_PULL) {
			headerTextView.setText(TEXT_HEADER_PULL);
			headerImageView.clearAnimation();
			headerImageView.startAnimation(reverseFlipAnimation);
			headerState = STATE_PULL;
		}
	}

	/**
	 * 上拉：尾部逐渐露出，露出全部后提示松开加载
	 */
	private void footerDrag(float _deltaY) {
		// Same halving, but here the margin may only go below -headerHeight, which pulls
		// everything up so the footer slides into view.
		int _topMargin = (int) (getHeaderTopMargin() + _deltaY * DRAG_RATIO);
		if (_topMargin > -headerHeight)
			_topMargin = -headerHeight;
		setHeaderTopMargin(_topMargin);
		boolean _ready = Math.abs(_topMargin) >= headerHeight + footerHeight;
		if (_ready && footerState != STATE_RELEASE) {
			footerTextView.setText(TEXT_FOOTER_RELEASE);
			footerImageView.clearAnimation();
			footerImageView.startAnimation(flipAnimation);
			footerState = STATE_RELEASE;
		} else if (!_ready && footerState != STATE_PULL) {
			footerTextView.setText(TEXT_FOOTER_PULL);
			footerImageView.clearAnimation();
			footerImageView.startAnimation(reverseFlipAnimation);
			footerState = STATE_PULL;
		}
	}

	private void headerRefreshing() {
		headerState = STATE_REFRESHING;
		// Margin 0 holds the header exactly fully shown, and the listener is called synchronously
		// from within the touch event.
		setHeaderTopMargin(0);
		headerImageView.clearAnimation();
		headerImageView.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerTextView.setText(TEXT_HEADER_REFRESHING);
		if (onHeaderRefreshListener != null)
			onHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		footerState = STATE_REFRESHING;
		// Holds the footer fully revealed while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerImageView.clearAnimation();
		footerImageView.setVisibility(View.GONE);
		footerProgressBar.setVisibility(View.VISIBLE);
		footerTextView.setText(TEXT_FOOTER_REFRESHING);
		if (onFooterRefreshListener != null)
			onFooterRefreshListener.onFooterRefresh(this);
	}

	/**
	 * 刷新完成：收起头部
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		headerImageView.setVisibility(View.VISIBLE);
		headerImageView.clearAnimation();
		headerProgressBar.setVisibility(View.GONE);
		headerTextView.setText(TEXT_HEADER_PULL);
		headerState = STATE_PULL;
	}

	/**
	 * 刷新完成，并显示最后更新的说明文字
	 */
	public void onHeaderRefreshComplete(CharSequence _lastUpdated) {
		if (_lastUpdated != null) {
			headerUpdateTextView.setText(_lastUpdated);
			headerUpdateTextView.setVisibility(View.VISIBLE);
		} else {
			headerUpdateTextView.setVisibility(View.GONE);
		}
		// 说明文字改变了头部的高度
		headerHeight = measureHeight(headerView);
		// Collapsing uses the re-measured height, so the header with the extra line is hidden
		// entirely.
		onHeaderRefreshComplete();
	}

	/**
	 * 加载完成：收起尾部
	 */
	public void onFooterRefreshComplete() {
		// Pull-up moves the content through the header margin, so hiding the footer means
		// restoring that margin to its rest value.
		setHeaderTopMargin(-headerHeight);
		if (footerView != null) {
			footerImageView.setVisibility(View.VISIBLE);
			footerImageView.clearAnimation();
			footerProgressBar.setVisibility(View.GONE);
			footerTextView.setText(TEXT_FOOTER_PULL);
		}
		footerState = STATE_PULL;
	}
}
