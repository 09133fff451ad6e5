/*
 * Wraps one list row so it can be dragged sideways to show the area left or right of it, and
 * reports taps and long presses together with the row position. onInterceptTouchEvent records
 * where the finger went down and closes any open side, but always returns false so child views
 * still get their clicks. onTouchEvent passes events to a GestureDetector for long presses, moves
 * the row while isSlide is set, and on release either opens a side or resets the row, or reports a
 * click if there was no drag. Because startX, dx and isLongPress are shared between these
 * handlers, they have to be reset for each gesture.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ListView;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;

public class z012SlideView extends AbsoluteLayout {
	// 左右剩余边距
	private int marginLeft;
	private int marginRight;
	// 滑动坐标
	private int startX;
	private int dx;
	// 屏幕大小
	private int screenWidth;
	private int top;
	private int bottom;

	/**
	 * Must be true for moves to drag the row; taps and long presses work either way.
	 */
	protected boolean isSlide = false;

	/**
	 * Tracks which side is open; both flags are cleared and the row is reset on the next
	 * ACTION_DOWN.
	 */
	protected boolean isRightShow = false;
	protected boolean isLeftShow = false;

	private GestureDetector mGestureDetector;

	// 项目布局位置
	private int pos;

	// 点击事件
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;

	private Vibrator vibrator ;
	
	// 判断是否为长按
	private boolean isLongPress = false;

	public z012SlideView(Context context) {
		super(context);
		init(context);
	}

	public z012SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context,
				new MyOnGestureListener());

		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
		// The row is always laid out as screenWidth wide when it is reset or opened, not with its
		// measured width.
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		vibrator = (Vibrator) z012Application.Instance.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);// 获取震动器
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		// Read on every event so that layout calls keep the row at its current vertical position.
		top=getTop();
		bottom=getBottom();
		
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) e.getRawX();
			if (isRightShow) {
				layout(0, top, screenWidth, bottom);// 复位
				isRightShow = false;
			}
			if (isLeftShow) {
				layout(0, top, screenWidth, bottom);// 复位
				isLeftShow = false;
			}
			// Cleared at each down so a long press in an earlier gesture does not block the click
			// for this one.
			isLongPress = false;
			break;
		default:
			break;
		}

		return false;// 如果设置为true屏蔽子 View 的点击事件
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector so that onLongPress can fire while the finger is held.
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// dx is still 0 when isSlide is false or no move went beyond 5 px, so the release
			// counts as a click unless a long press already fired.
			if (dx == 0 && !isLongPress) {
				System.out.println("单击了");
				if (itemClickListener != null) {
					itemClickListener.onItemClick(this, pos);
				}
			}
		
			// Example with marginRight 120: releasing at dx -80 resets the row, while dx -150 puts
			// it at -120 and sets isRightShow. A dx of 0 goes to the right-slide branch.
			if (dx < 0) {// 向左滑动
				if (Math.abs(dx) < marginRight) {
					layout(0, top, screenWidth, bottom);// 复位
				} else {
					layout(-marginRight, top, screenWidth - marginRight, bottom);
					isRightShow = true;
				}
			} else {// 向右滑动
				if (Math.abs(dx) < marginLeft) {
					layout(0, top, screenWidth, bottom);// 复位
				} else {
					layout(marginLeft, top, screenWidth + marginLeft, bottom);
					isLeftShow = true;
				}
			}
			// Resets the drag state so the next gesture starts from zero.
			dx = 0;
			startX = 0;
			
			/*
			 * 对事件的拦截的权利，修改为false,让父控件还可以拦截
			 */
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int newX = (int) event.getRawX();
			int deltaX = newX - startX;
			// The 5 px threshold lets small finger shifts remain taps.
			if (isSlide && Math.abs(deltaX) > 5) {

				/*
				 * 对事件的拦截的权利，修改为true,不让父控件拦截，让子view消费事件
				 */
				getParent().requestDisallowInterceptTouchEvent(true);
				dx = newX - startX;
				int r = getRight();
				if (dx < 0) {
					// A left drag keeps the width at screenWidth; a right drag shifts the current
					// right edge by dx.
					layout(dx, top, screenWidth + dx, bottom);
				} else {
					layout(dx, top, dx + r, bottom);
				}
			}
			break;

		default:
			break;
		}
		return true;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			if (itemLongClickListener != null) {
				// isLongPress is set only when a listener is present, so without one the release
				// is still reported as a click; the vibration lasts 30 ms.
				isLongPress = true;
				itemLongClickListener.onItemLongClick(z012SlideView.this, pos);
				vibrator.vibrate( 30 );
			}
			super.onLongPress(e);
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnItemLongClickListener(
			OnItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	public interface OnItemClickListener {

		void onItemClick(View v, int position);

	}

	public interface OnItemLongClickListener {

		void onItemLongClick(View v, int position);

	}
}
