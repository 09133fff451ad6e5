/*
 * Builds the Android TextView behind a marquee label and keeps its text scrolling. The inner
 * subclass always reports itself focused, and both ReDrawView and GetRealView tell it that its
 * window has focus, which is where TextView starts the marquee.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012MarqueeLabel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012BaseActivity;

/**
 * 滚动标签框视图
 * 
 *
 */
public class z012MarqueeLabelView extends z012ViewControl {

	public z012MarqueeLabelView(z012ViewBaseModel _model) {
		super(_model);
		InitializeComponent();

	}

	protected TextView _label_control;

	/**
	 * Needs currentViewModel.currentPage to be set, so it cannot run for a model without a page.
	 */
	private void InitializeComponent() {
		z012BaseActivity currentActivity = currentViewModel.currentPage
				.getCurrentActivity();
		this._label_control = new AlwaysMarqueeTextView(currentActivity);

		this._label_control.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this._label_control.setMarqueeRepeatLimit(Integer.MAX_VALUE);
		this._label_control.setFocusable(true);
		this._label_control.setFocusableInTouchMode(true);
		this._label_control.setHorizontallyScrolling(true);
		this._label_control.setSingleLine();
		this._label_control.setGravity(Gravity.CENTER_VERTICAL);

	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();

		this._label_control.onWindowFocusChanged(true);
	}

	@Override
	public View GetRealView() {
		this._label_control.onWindowFocusChanged(true);
		return this._label_control;
	}

	class AlwaysMarqueeTextView extends TextView {
		public AlwaysMarqueeTextView(Context context) {
			super(context);
		}

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param attrs
		 */
		public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param attrs
		 * @param defStyle
		 */
		public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * 重写获得焦点，使文字始终滚动
		 * 
		 * @return boolean
		 */
		@Override
		public boolean isFocused() {
			return true;
		}
	}

}
