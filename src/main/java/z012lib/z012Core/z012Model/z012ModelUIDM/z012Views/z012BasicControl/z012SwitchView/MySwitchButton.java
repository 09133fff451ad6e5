package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012SwitchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：圆角底条加圆形滑块，点击切换状态。
 * 只有用户点击切换时回调OnChangeListener，setChecked不回调。
 */
public class MySwitchButton extends View {
	private static final int COLOR_ON = Color.parseColor("#4ebc1b");
	private static final int COLOR_OFF = Color.parseColor("#cccccc");

	private boolean checked = false;
	private int orignWidth;
	private int orignHeight;
	private OnChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public MySwitchButton(Context context) {
		super(context);
	}

	public interface OnChangeListener {
		void onChange(MySwitchButton sb, boolean state);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	/**
	 * 开关的绘制宽度（像素）
	 */
	public void setOrignWidth(int orignWidth) {
		this.orignWidth = orignWidth;
		invalidate();
	}

	/**
	 * 开关的绘制高度（像素）
	 */
	public void setOrignHeight(int orignHeight) {
		this.orignHeight = orignHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float _w = orignWidth > 0 ? orignWidth : getWidth();
		float _h = orignHeight > 0 ? orignHeight : getHeight();
		if (_w <= 0 || _h <= 0) return;
		float _radius = _h / 2;
		// 底条
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, _w, _h);
		canvas.drawRoundRect(rect, _radius, _radius, paint);
		// 滑块：选中在右侧，未选中在左侧
		float _inset = _h * 0.08f;
		float _thumbRadius = _radius - _inset;
		float _cx = checked ? _w - _radius : _radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(_cx, _radius, _thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			checked = !checked;
			invalidate();
			if (listener != null) {
				listener.onChange(this, checked);
			}
			return true;
		}
		return true;
	}
}
