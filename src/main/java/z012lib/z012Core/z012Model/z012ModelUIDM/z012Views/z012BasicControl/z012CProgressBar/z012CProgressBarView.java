/*
 * Builds the UI of the circular progress control on a LinearLayout root, which GetRealView
 * returns. setProgressBar puts one child in that root: a drawn CircleProgressBar ring when not
 * indeterminate, a stock indeterminate ProgressBar when no image is given, or a FrameLayout of two
 * stacked ImageViews tagged OutImage and InImage, whose outer image rotates. ReDrawView applies
 * Width and Height to all three candidates and restarts the rotation. setCircleProgressValue
 * pushes value and max into the ring.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012CProgressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012CProgressBarView extends z012ViewControl {

	private FrameLayout customImgCProgressBar;
	private Animation rotateAnimation;
	private ProgressBar c_default_progressBar_control;
	private CircleProgressBar circleProgressBar;
	/**
	 * Starts false, so the ring is chosen until a "true" string arrives.
	 */
	private boolean isIndeterminate;
	private LinearLayout linearLayout;

	public z012CProgressBarView(z012ViewBaseModel _currentViewModel) {
		super(_currentViewModel);
		InitializeComponent();
	}

	private void InitializeComponent() {
		linearLayout = new LinearLayout(
				this.currentViewModel.currentPage.getCurrentActivity());
		c_default_progressBar_control = new ProgressBar(
				this.currentViewModel.currentPage.getCurrentActivity());
		circleProgressBar = new CircleProgressBar(
				this.currentViewModel.currentPage.getCurrentActivity());
		customImgCProgressBar = new FrameLayout(
				this.currentViewModel.currentPage.getCurrentActivity());
		this.initCustomCProgressBarView();
		this.initCustomCProgressBarAnimation();
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
		// Every candidate is sized, attached or not, so a later switch of mode still shows the
		// current size.
		this.c_default_progressBar_control
				.setLayoutParams(new LinearLayout.LayoutParams(this.Width,
						this.Height));
		this.customImgCProgressBar
				.setLayoutParams(new LinearLayout.LayoutParams(this.Width,
						this.Height));
		// This calls CircleProgressBar's own overload, which only moves its drawing centre; it
		// does not set Android layout parameters.
		this.circleProgressBar.setLayoutParams(this.Width, this.Height);
		ImageView ivOutImage = (ImageView) this.customImgCProgressBar
				.findViewWithTag("OutImage");
		if (ivOutImage != null) {
			ivOutImage.startAnimation(rotateAnimation);
		}
	}

	private void setIndeterminate(String _isindeterminate) {
		if (_isindeterminate != null) {
			// A null string keeps the previous mode, and any non-"true" text means determinate.
			this.isIndeterminate = "true".equals(_isindeterminate);
		}
	}

	public void setProgressBar(String _isindeterminate,
			Bitmap outBitmap, Bitmap inBitmap) {
		// Clearing the root first keeps exactly one progress child attached after each call.
		this.linearLayout.removeAllViews();
		this.setIndeterminate(_isindeterminate);
		if (!this.isIndeterminate) {
			this.linearLayout.addView(this.circleProgressBar);
		}
		else {
			if (inBitmap == null && outBitmap == null) {
				c_default_progressBar_control.setIndeterminate(true);
				this.linearLayout.addView(c_default_progressBar_control);
			}
			else{
				this.linearLayout.addView(customImgCProgressBar);
				ImageView inImage = (ImageView) customImgCProgressBar
						.findViewWithTag("InImage");
				// A null inBitmap clears the inner image, leaving only the outer ring visible.
				inImage.setImageBitmap(inBitmap);
				ImageView outImage = (ImageView) customImgCProgressBar
						.findViewWithTag("OutImage");
				if (outBitmap != null) {
					outImage.setImageBitmap(outBitmap);
				} else {
					// When no outer image is given, a drawable is looked up by name. getIdentifier
					// returns 0 if no resource has that name.
					int imgdefaultId = this.currentViewModel.currentPage
							.getCurrentActivity()
							.getResources()
							.getIdentifier(
									"c_progress_default_icon",
									"drawable",
									this.currentViewModel.currentPage
											.getCurrentActivity()
											.getPackageName());
					outImage.setImageResource(imgdefaultId);
				}
				outImage.setAnimation(rotateAnimation);
				rotateAnimation.startNow();
			}
		}
	}

	/**
	 * A null or empty value is drawn as 0.
	 */
	public void setCircleProgressValue(String _newValue, int _max) {
		int newValueInt = 0;
		if (_newValue != null && !"".equals(_newValue)) {
			newValueInt = Integer.parseInt(_newValue);
		}
		this.circleProgressBar.setMax(_max);
		this.circleProgressBar.changeProgressValue(newValueInt);
	}

	/**
	 * Both ImageViews fill the frame and are centred. The inner image is added second, so it is
	 * drawn on top of the rotating outer one.
	 */
	private void initCustomCProgressBarView() {
		ImageView outImage = new ImageView(
				this.currentViewModel.currentPage.getCurrentActivity());
		outImage.setTag("OutImage");
		LinearLayout.LayoutParams outparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		outparam.gravity = Gravity.CENTER;
		this.customImgCProgressBar.addView(outImage, outparam);
		ImageView inImage = new ImageView(
				this.currentViewModel.currentPage.getCurrentActivity());
		inImage.setTag("InImage");
		LinearLayout.LayoutParams inparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		inparam.gravity = Gravity.CENTER;
		this.customImgCProgressBar.addView(inImage, inparam);
	}

	// 初始化动画效果.
	private void initCustomCProgressBarAnimation() {
		try {
			// The rotation is looked up by resource name. If loading fails, the failure is written
			// to the debug log and rotateAnimation keeps its previous value, null on first load.
			int anim_progressbar_rotateId = this.currentViewModel.currentPage
					.getCurrentActivity()
					.getResources()
					.getIdentifier(
							"c_progressbar_rotate",
							"anim",
							this.currentViewModel.currentPage
									.getCurrentActivity().getPackageName());
			rotateAnimation = AnimationUtils.loadAnimation(
					this.currentViewModel.currentPage.getCurrentActivity(),
					anim_progressbar_rotateId);
			// A repeat count of -1 (Animation.INFINITE) with RESTART spins the outer image
			// continuously from the start of each cycle.
			rotateAnimation.setRepeatCount(-1);
			rotateAnimation.setRepeatMode(Animation.RESTART);
		} catch (Exception ex) {
			z012RunTimeEnv.Instance
					.getRunTimeLog()
					.WriteDebugLog(
							"z012CProgressBarView: not find c_progressbar_rotate.xml anim");
			ex.printStackTrace();
		}
	}

	/**
	 * Draws a percentage label and a stroked circle. Its sweep gradient is red from the start up
	 * to the progress fraction and grey after it, turned -90° so progress begins at the top.
	 */
	class CircleProgressBar extends View {
		private Shader mShader;
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int max;
		/**
		 * Default drawing centre, used until setLayoutParams supplies a real size.
		 */
		private float x = 125;
		private float y = 35;

		private Matrix mMatrix = new Matrix();
		private Paint tPaint = new Paint();
		private String value = "";
		private Rect rect = new Rect();

		private float swap = 0f;

		public CircleProgressBar(Context context) {
			super(context);
			initPaint();
		}

		public CircleProgressBar(Context context, AttributeSet attr) {
			super(context, attr);
			initPaint();
		}

		public void setMax(int max) {
			this.max = max;
		}

		public void setLayoutParams(int width, int height) {
			// Integer division halves the size. For example, 101x60 gives a centre of (50, 30).
			this.x = width / 2;
			this.y = height / 2;
			this.reDraw();
		}

		private void initPaint() {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(7);
			mPaint.setAntiAlias(true);
			tPaint.setColor(Color.GRAY);
			tPaint.setTextSize(16f);
		}

		private void resetShader(float swap) {
			this.swap = swap;
			mShader = new SweepGradient(x, y, new int[] { Color.RED, Color.RED,
					0xcccccccc, 0xcccccccc }, new float[] { 0f, swap, swap, 1f });
			mMatrix.setRotate(-90f, x, y);
			mShader.setLocalMatrix(mMatrix);
			mPaint.setShader(mShader);
		}

		private void reDraw() {
			// A fraction of 0 means no shader has been built, or progress is zero, so nothing is
			// rebuilt. Otherwise the gradient is re-centred on the new x and y.
			if (this.swap != 0f) {
				this.resetShader(swap);
				invalidate();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Paint paint = mPaint;
			// The text bounds measured in changeProgressValue centre the label on (x, y).
			canvas.drawText(value, x - rect.centerX(), y - rect.centerY(), tPaint);
			// The radius comes from y alone, so height sets the ring size. For example, height 60
			// gives y 30 and, with the 7px stroke, r 23.
			float r = y - mPaint.getStrokeWidth();
			canvas.drawCircle(x, y, r, paint);
		}

		public void changeProgressValue(int swapValue) {
			// The percentage is truncated. For example, 45 of 200 gives 0.225, labelled "22%", and
			// the red arc covers 22.5% of the circle.
			value = (int) ((float) swapValue / this.max * 100f) + "%";
			tPaint.getTextBounds(value, 0, value.length(), rect);
			this.resetShader((float) swapValue / this.max);
			invalidate();
		}
	}

	@Override
	public View GetRealView() {
		return linearLayout;
	}
}
