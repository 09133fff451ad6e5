/*
 * Base Android view built on AbsoluteLayout. It stores design-size width, height and position from
 * the setters, then in ReDrawView scales them by the page zoom into Width, Height, Left and Top
 * and applies layout params suited to its parent. It also scales font sizes by the page zoom and
 * reports whether touch events have any callbacks.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012LayoutControl extends AbsoluteLayout implements z012IViewBaseView {
	protected z012ViewBaseModel currentViewModel;

	/**
	 * Unscaled design values. The public Width, Height, Left and Top fields hold the scaled
	 * results of the last ReDrawView.
	 */
	protected int ViewWidth;
	protected int ViewHeight;
	protected int ViewStartX;
	protected int ViewStartY;
	public int Width;
	public int Height;
	public int Left;
	public int Top;
	protected int HScale;
	protected int VScale;
	protected boolean AutoScroll;

	public z012LayoutControl(z012ViewBaseModel _model) {
		super(_model.currentPage.getCurrentActivity());
		this.currentViewModel = _model;

	}

	/**
	 * 设置view的宽度
	 * 
	 * @param _width
	 */
	public void SetViewWidth(int _width) {
		this.ViewWidth = _width;
	}

	/**
	 * 设置view的高度
	 * 
	 * @param _height
	 */
	public void SetViewHeight(int _height) {
		this.ViewHeight = _height;
	}

	/**
	 * 设置view的位置x
	 * 
	 * @param _x
	 */
	public void SetViewPositionX(int _x) {
		this.ViewStartX = _x;
	}

	/**
	 * 设置view的位置y
	 * 
	 * @param _y
	 */
	public void SetViewPositionY(int _y) {
		this.ViewStartY = _y;
	}

	@Override
	public void ReDrawView() {
		// A zoom of 0 counts as 1. The int cast truncates, so ViewWidth 101 at xZoom 1.5 gives
		// Width 151.
		Width = (int) (ViewWidth * (currentViewModel.getCurrentPage()
				.getXZoom() == 0.0 ? 1.0 : currentViewModel.getCurrentPage()
				.getXZoom()));
		Height = (int) (ViewHeight * (currentViewModel.getCurrentPage()
				.getYZoom() == 0.0 ? 1.0 : currentViewModel.getCurrentPage()
				.getYZoom()));

		Left = (int) (ViewStartX * (currentViewModel.getCurrentPage()
				.getXZoom() == 0.0 ? 1.0 : currentViewModel.getCurrentPage()
				.getXZoom()));
		Top = (int) (ViewStartY * (currentViewModel.getCurrentPage()
				.getYZoom() == 0.0 ? 1.0 : currentViewModel.getCurrentPage()
				.getYZoom()));

		// A FrameLayout parent receives only the size, so Left and Top are ignored. Any other
		// parent gets AbsoluteLayout params carrying Left and Top as x and y.
		if (getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					Width, Height);
			setLayoutParams(params);
		} else {
			LayoutParams params = new LayoutParams(Width, Height, Left, Top);
			setLayoutParams(params);
		}
		requestLayout();
	}

	/**
	 * 用设备的大小调整字号
	 * 
	 * @param _fontSize
	 * @return
	 */
	public int GetDeviceFontSize(int _fontSize) {
		// Adds 3, then multiplies by the smaller zoom; 12 at zooms 1.5 and 2.0 gives (int) 22.5 =
		// 22. A zero zoom is not replaced here, and a result of 0 or below is raised to 1.
		int _convertSize = (int) ((_fontSize + 3) * Math
				.min(currentViewModel.getCurrentPage().getXZoom(),
						currentViewModel.getCurrentPage().getYZoom()));
		if (_convertSize <= 0) {
			_convertSize = 1;
		}
		// Caps the result at 32767.
		if (_convertSize > 32767) {
			_convertSize = 32767;
		}
		return _convertSize;
	}

	@Override
	public z012ViewBaseModel GetCurrentModel() {
		return currentViewModel;
	}

	@Override
	public View GetRealView() {
		return this;
	}

	/**
	 * True only when an "ontouch" event exists in dictEvents and has at least one callback.
	 */
	protected boolean IsOnTouch() {
		z012ModelEventBase _eventTouch = currentViewModel.dictEvents
				.get("ontouch");
		if (_eventTouch != null && _eventTouch.GetCallBackCount() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same check for "ontouchdown".
	 */
	protected boolean IsOnTouchDown() {
		z012ModelEventBase _eventTouch = currentViewModel.dictEvents
				.get("ontouchdown");
		if (_eventTouch != null && _eventTouch.GetCallBackCount() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same check for "ontouchup".
	 */
	protected boolean IsOnTouchUp() {
		z012ModelEventBase _eventTouch = currentViewModel.dictEvents
				.get("ontouchup");
		if (_eventTouch != null && _eventTouch.GetCallBackCount() != 0) {
			return true;
		}
		return false;
	}
}
