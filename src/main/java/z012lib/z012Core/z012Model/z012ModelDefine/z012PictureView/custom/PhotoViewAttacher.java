/*
 * Makes an ImageView zoomable and pannable by driving its image matrix. Touch events feed a
 * ScaleGestureDetector and a GestureDetector, which change userMatrix. Every change ends in
 * applyMatrix, which clamps the pan and pushes baseMatrix followed by userMatrix to the view.
 * baseMatrix is rebuilt by update() and on size changes, while userMatrix is cleared only by
 * update(). Scales are measured relative to the fitted image, not the bitmap's pixel size.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上查看图片的手势：双指缩放、拖动、双击放大/还原、单击回调。<br>
 * 图片先按"居中完整显示"放置（基础矩阵），用户的缩放和平移叠加在其上（用户矩阵）。<br>
 * 图片未放大或已拖到左右边缘时，横向拖动交给父视图（如ViewPager翻页）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * 单击图片的监听者
	 */
	public interface OnPhotoTapListener {
		/**
		 * @param view - 图片视图
		 * @param x - 点击位置在图片宽度上的比例（0~1）
		 * @param y - 点击位置在图片高度上的比例（0~1）
		 */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Scale limits are multiples of the fitted size: 1 is the centered full-image fit and 4 is
	 * four times that.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;
	private static final float MAX_SCALE = 4.0f;
	/**
	 * Length of the double-tap zoom animation, in milliseconds.
	 */
	private static final long ZOOM_DURATION = 200;

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	/**
	 * drawMatrix, displayRect and matrixValues are reused on every call; getDisplayRect returns
	 * displayRect itself, so its contents change on the next call.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView _imageView) {
		imageView = _imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector _detector) {
						float _factor = _detector.getScaleFactor();
						// For example, at scale 3.5 a factor of 1.5 would reach 5.25, so the
						// factor is cut to 4/3.5 ≈ 1.143, which lands exactly on 4.
						float _scale = getScale();
						// 限制在最小、最大倍数之间
						if (_scale * _factor > MAX_SCALE)
							_factor = MAX_SCALE / _scale;
						else if (_scale * _factor < MIN_SCALE)
							_factor = MIN_SCALE / _scale;
						// Scaling about the pinch focus keeps the point under the fingers in
						// place; applyMatrix then re-centers or clamps the result.
						userMatrix.postScale(_factor, _factor, _detector.getFocusX(), _detector.getFocusY());
						applyMatrix();
						return true;
					}
				});

		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent _e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent _e1, MotionEvent _e2, float _distanceX, float _distanceY) {
				// Ignored while a pinch is active, so the two gestures do not both move the image.
				if (scaleDetector.isInProgress())
					return false;
				// The distances are previous position minus current position, so they are negated
				// to move the image along with the finger.
				userMatrix.postTranslate(-_distanceX, -_distanceY);
				applyMatrix();
				// 横向已到边缘（或图片未放大）时让父视图接管拖动
				if (!canScrollHorizontally(_distanceX))
					allowParentIntercept(true);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent _e) {
				if (photoTapListener == null)
					return false;
				// Taps outside the image, such as on the bars around a fitted picture, return
				// false and are not reported.
				RectF _rect = getDisplayRect();
				if (_rect == null || !_rect.contains(_e.getX(), _e.getY()))
					return false;
				// For example, with the image shown from left 0 and 1000 wide, a tap at x 250
				// reports 0.25.
				photoTapListener.onPhotoTap(imageView, (_e.getX() - _rect.left) / _rect.width(),
						(_e.getY() - _rect.top) / _rect.height());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent _e) {
				// Below about 2 the image zooms to 2, otherwise back to 1: at 1.5 a double tap
				// zooms in, and at 3 it zooms out. The 0.01 margin lets a scale that ended a
				// rounding error short of 2 count as 2.
				float _target = getScale() < DOUBLE_TAP_SCALE - 0.01f ? DOUBLE_TAP_SCALE : MIN_SCALE;
				zoomTo(_target, _e.getX(), _e.getY());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener _listener) {
		photoTapListener = _listener;
	}

	/**
	 * 图片改变后调用：重新计算基础矩阵，清除用户的缩放与平移
	 */
	public void update() {
		// Clearing userMatrix first means a new image always starts centered at the fit size.
		userMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	public void onLayoutChange(View _v, int _left, int _top, int _right, int _bottom, int _oldLeft, int _oldTop,
			int _oldRight, int _oldBottom) {
		// Only a change in width or height rebuilds the fit; a pure move does not. userMatrix is
		// kept, so the user's zoom carries over relative to the new fit.
		if (_right - _left != _oldRight - _oldLeft || _bottom - _top != _oldBottom - _oldTop) {
			updateBaseMatrix();
			applyMatrix();
		}
	}

	@Override
	public boolean onTouch(View _v, MotionEvent _event) {
		// Without a drawable, returning false lets the event pass on to normal view handling.
		if (imageView.getDrawable() == null)
			return false;
		// Each new gesture first stops the parent from intercepting; onScroll lifts that only once
		// the image cannot move further sideways.
		if (_event.getActionMasked() == MotionEvent.ACTION_DOWN)
			allowParentIntercept(false);
		// The scale detector runs first so that isInProgress is already current when the gesture
		// detector calls onScroll.
		scaleDetector.onTouchEvent(_event);
		gestureDetector.onTouchEvent(_event);
		// Always consuming the event means the view's own onTouchEvent, and with it click
		// handling, does not run.
		return true;
	}

	private void allowParentIntercept(boolean _allow) {
		ViewParent _parent = imageView.getParent();
		// requestDisallowInterceptTouchEvent takes the opposite flag, hence the negation.
		if (_parent != null)
			_parent.requestDisallowInterceptTouchEvent(!_allow);
	}

	/**
	 * 当前的用户缩放倍数
	 */
	private float getScale() {
		userMatrix.getValues(matrixValues);
		// Reading only the X scale is valid because every scale applied in this class is uniform
		// and nothing rotates the matrix.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 图片按_distanceX方向（正数为向左拖）还能否继续移动
	 */
	private boolean canScrollHorizontally(float _distanceX) {
		RectF _rect = getDisplayRect();
		if (_rect == null)
			return false;
		int _viewWidth = getViewWidth();
		// An image no wider than the view, within 1 px, cannot pan sideways, so the parent should
		// take the drag.
		if (_rect.width() <= _viewWidth + 1)
			return false;
		// For example, with a view 1000 wide and the image's right edge at 1000.5, a left drag
		// finds 1000.5 not greater than 1001 and reports the edge.
		if (_distanceX > 0)
			return _rect.right > _viewWidth + 1;
		return _rect.left < -1;
	}

	private int getViewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int getViewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/**
	 * 基础矩阵：图片居中并完整显示在视图中
	 */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable _drawable = imageView.getDrawable();
		int _viewWidth = getViewWidth();
		int _viewHeight = getViewHeight();
		// While there is no drawable or the view has no size yet, baseMatrix stays the identity;
		// onLayoutChange rebuilds it once the view is sized.
		if (_drawable == null || _viewWidth <= 0 || _viewHeight <= 0)
			return;
		int _width = _drawable.getIntrinsicWidth();
		int _height = _drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size, which report -1 (a ColorDrawable, for example), are
		// left unscaled.
		if (_width <= 0 || _height <= 0)
			return;
		RectF _src = new RectF(0, 0, _width, _height);
		RectF _dst = new RectF(0, 0, _viewWidth, _viewHeight);
		// For example, a 2000x1000 image in a 1000x1000 view is scaled by 0.5 to 1000x500 and
		// shifted down 250 to center it.
		baseMatrix.setRectToRect(_src, _dst, Matrix.ScaleToFit.CENTER);
	}

	/**
	 * 图片当前在视图中的显示区域
	 */
	private RectF getDisplayRect() {
		Drawable _drawable = imageView.getDrawable();
		if (_drawable == null)
			return null;
		displayRect.set(0, 0, _drawable.getIntrinsicWidth(), _drawable.getIntrinsicHeight());
		// Maps the drawable's bounds through the base and then the user matrix into view
		// coordinates.
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies userMatrix after baseMatrix, so user scaling and its focus points
		// work in view coordinates.
		drawMatrix.postConcat(userMatrix);
		return drawMatrix;
	}

	/**
	 * 限制平移范围后把矩阵应用到视图：图片小于视图时居中，大于视图时不露出空白
	 */
	private void applyMatrix() {
		RectF _rect = getDisplayRect();
		if (_rect != null) {
			float _dx = 0, _dy = 0;
			int _viewWidth = getViewWidth();
			int _viewHeight = getViewHeight();
			// For example, in a view 1000 wide, an image shown 600 wide at left 100 gets dx = 200
			// - 100 = 100 and ends up centered. An image 1500 wide at left 50 gets dx = -50, so
			// its left edge meets the view edge.
			if (_rect.width() <= _viewWidth)
				_dx = (_viewWidth - _rect.width()) / 2 - _rect.left;
			else if (_rect.left > 0)
				_dx = -_rect.left;
			else if (_rect.right < _viewWidth)
				_dx = _viewWidth - _rect.right;
			if (_rect.height() <= _viewHeight)
				_dy = (_viewHeight - _rect.height()) / 2 - _rect.top;
			else if (_rect.top > 0)
				_dy = -_rect.top;
			else if (_rect.bottom < _viewHeight)
				_dy = _viewHeight - _rect.bottom;
			// The correction goes into userMatrix, so it persists into later gestures rather than
			// applying only to this frame.
			userMatrix.postTranslate(_dx, _dy);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * 以(_focusX, _focusY)为中心，逐帧缩放到_targetScale倍
	 */
	private void zoomTo(final float _targetScale, final float _focusX, final float _focusY) {
		// The start scale is captured once. Each frame computes the scale for the elapsed fraction
		// and applies only its ratio to the current scale: from 1 to 2, at 100 ms t is 0.5 and the
		// target is 1.5, so a current scale of 1.2 gets factor 1.25.
		final float _startScale = getScale();
		final long _startTime = System.currentTimeMillis();
		Runnable _step = new Runnable() {
			@Override
			public void run() {
				float _t = Math.min(1f, (System.currentTimeMillis() - _startTime) / (float) ZOOM_DURATION);
				// Each frame aims at an absolute interpolated scale, so changes made between
				// frames are corrected instead of compounding.
				float _scale = _startScale + (_targetScale - _startScale) * _t;
				float _factor = _scale / getScale();
				userMatrix.postScale(_factor, _factor, _focusX, _focusY);
				applyMatrix();
				// The step reschedules itself until t reaches 1; the last frame lands on the
				// target scale.
				if (_t < 1f)
					postNextFrame(this);
			}
		};
		postNextFrame(_step);
	}

	private void postNextFrame(Runnable _runnable) {
		// From API 16 the step goes through SDK16.postOnAnimation; older versions post it with a
		// 16 ms delay, about one frame at 60 fps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			SDK16.postOnAnimation(imageView, _runnable);
		else
			imageView.postDelayed(_runnable, 16);
	}
}
