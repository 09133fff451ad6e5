/*
 * A ViewFlipper that holds one inner flipper, panel_content, and shows one page control at a time
 * inside it. Each control is wrapped in an AppWaitingView. ShowViewAnimation wraps the new control
 * and turns a generic animation name into a concrete transition. It then swaps the wrapper into
 * panel_content and records both the control and its wrapper. The UIViewControlBase methods
 * forward to that recorded control, and DisposeView clears both records.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyTools;

public class AppContentView  extends ViewFlipper implements UIViewControlBase {
	/**
	 * The control shown last. It is null before the first ShowViewAnimation and after DisposeView,
	 * and most forwarding methods check for that.
	 */
	private UIViewControlBase currentControl;
	/**
	 * The wrapper now in panel_content. The Cube transitions need it to be non-null so they can
	 * read its size for the pivot.
	 */
	private AppWaitingView currentWaitingView;
	
	private ViewFlipper panel_content;
	
	@Override
	public UIViewAbstractFactory getUIViewFactory() {
		return null;
	}

	
	/**
	 * Created during field initialisation, before the constructor body runs, so it already exists
	 * when the constructor fires the view-loaded event.
	 */
	private ViewBaseControl viewControler = new ViewBaseControl(this);
	@Override
	public ViewBaseControl getViewControler() {return this.viewControler;}
	
	public AppContentView(Context context) {
		super(context);
		InitializeComponent();
		this.viewControler.FireViewLoadedEvent();
	}
	
	/**
	 * LayoutParams(-1, -1) means MATCH_PARENT, so both the outer and the inner flipper fill their
	 * parent.
	 */
	private void InitializeComponent() {
		panel_content = new ViewFlipper(ExternalCommandMgr.Instance().getMainActivity());
		panel_content.setLayoutParams(new FrameLayout.LayoutParams(-1,-1));

		setLayoutParams(new FrameLayout.LayoutParams(-1,-1));
		
		this.addView(panel_content);
	}
	
	public UIViewControlBase getCurrentControl() 
	{return currentControl;}

	/**
	 * Does nothing for a null control, a control that is not a View, or the control that is
	 * already current. With a null URL the wrapper loads the view directly. Otherwise it loads the
	 * view only if InitViewControl succeeds, but the wrapper is added either way.
	 */
	public void ShowViewAnimation(UIViewControlBase _newControl, String _url, String _animationTye, int _animationTime, String _quicklyShow, IViewLoadedListener _viewLoadedListener) {
		if ((_newControl != null) && (_newControl instanceof View)) {
			View _viewControl = (View) _newControl;
			if (currentControl != _newControl) {
				boolean boolQuickly = false;
				// Only the exact string "true" turns on quick mode. In quick mode the URL is set
				// after the swap instead of before wrapping.
				if ((_quicklyShow != null) && (_quicklyShow.equals("true"))) {
					boolQuickly = true;
				}
				if (!boolQuickly && _url != null)
					_newControl.setCurrentUrl(_url);
				AppWaitingView _appWaitingView = new AppWaitingView(
						ExternalCommandMgr.Instance().getMainActivity(),
						_viewLoadedListener);
				if (_url == null)
					_appWaitingView.LoadView(_viewControl);
				else if (_appWaitingView.InitViewControl(_newControl
						.getViewControler()))
					_appWaitingView.LoadView(_viewControl);
				// Generic names are rewritten and the loop runs again. FromLeft and FromRight
				// become Cube or Slide variants depending on DefaultAnimationStyle, and any other
				// name, including null, becomes Fade, as does a Cube variant while nothing is shown yet.
				// So the loop runs at most three times.
				boolean boolReset = false;
				// Repeat while a generic animation name is resolved to a concrete one
				do {
					// true marks a pass that performed a concrete transition. The renaming
					// branches reset it to false to force another pass.
					boolReset = true;
					// Replaces every child at once with no animation.
					if ("None".equals(_animationTye)) {
						panel_content.removeAllViews();
						panel_content.addView(_appWaitingView);
						currentWaitingView = _appWaitingView;
					} else {
						if ("Fade".equals(_animationTye)) {
							// Fades the whole panel from transparent to opaque while the old
							// wrapper is replaced by the new one.
							AnimationSet animationSet = new AnimationSet(true);
							AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
							animationSet.addAnimation(alphaAnimation);
							alphaAnimation.setDuration(MyTools.Instance().strToInt(_animationTye, _animationTime));
							panel_content.startAnimation(animationSet);
							panel_content.removeView(currentWaitingView);
							panel_content.addView(_appWaitingView);
							currentWaitingView = _appWaitingView;
						} else if ("CubeFromRight".equals(_animationTye) && currentWaitingView != null) {
							// The pivot is the centre of the outgoing wrapper; for example,
							// 1080×1920 gives 540, 960. The outgoing wrapper turns from 0 to -90
							// and the incoming one from 90 to 0. Fill-after keeps each at its end
							// angle.
							float mCenterX = currentWaitingView.getWidth() / 2.0F;
							float mCenterY = currentWaitingView.getHeight() / 2.0F;

							Rotate3d leftAnimation  = new Rotate3d(0.0F, -90.0F, 0.0F, 0.0F, mCenterX, mCenterY);
							Rotate3d rightAnimation = new Rotate3d(90.0F, 0.0F, 0.0F, 0.0F, mCenterX, mCenterY);
							leftAnimation.setFillAfter(true);
							leftAnimation.setDuration(MyTools.Instance().strToInt(_animationTye, _animationTime));
							
							rightAnimation.setFillAfter(true);
							rightAnimation.setDuration(MyTools.Instance().strToInt(_animationTye, _animationTime));
							
							currentWaitingView.startAnimation(leftAnimation);
							_appWaitingView.startAnimation(rightAnimation);
							
							panel_content.removeAllViews();
							panel_content.addView(_appWaitingView);
							currentWaitingView = _appWaitingView;
						} else if ("CubeFromLeft".equals(_animationTye) && currentWaitingView != null) {
							float mCenterX = currentWaitingView.getWidth() / 2.0F;
							float mCenterY = currentWaitingView.getHeight() / 2.0F;
							
							// Mirror of CubeFromRight: the outgoing wrapper turns from 0 to 90 and
							// the incoming one from -90 to 0.
							Rotate3d leftAnimation = new Rotate3d(0.0F, 90.0F, 0.0F, 0.0F, mCenterX, mCenterY);
							Rotate3d rightAnimation= new Rotate3d(-90.0F, 0.0F, 0.0F, 0.0F, mCenterX, mCenterY);
							leftAnimation.setFillAfter(true);
							leftAnimation.setDuration(MyTools.Instance().strToInt(_animationTye, _animationTime));
							
							rightAnimation.setFillAfter(true);
							rightAnimation.setDuration(MyTools.Instance().strToInt(_animationTye, _animationTime));
							
							currentWaitingView.startAnimation(leftAnimation);
							_appWaitingView.startAnimation(rightAnimation);
							
							panel_content.removeAllViews();
							panel_content.addView(_appWaitingView);
							currentWaitingView = _appWaitingView;
						} else if ("SlideFromRight".equals(_animationTye)) {
							// Installs the push_left pair and applies the duration from
							// MyTools.strToInt. setDurationMillSecond ignores a result that is not
							// positive.
							AnimationUtil.setAnimation(panel_content, AnimationUtil.ANIM_TYPE_LEFT_TO_RIGHT);
							AnimationUtil.setDurationMillSecond(panel_content, MyTools.Instance().strToInt(_animationTye, _animationTime));
							
							// The new wrapper is added first so that showNext can animate from the
							// old one to it. The old wrapper is removed only afterwards.
							panel_content.addView(_appWaitingView);
							panel_content.showNext();
							panel_content.removeView(currentWaitingView);
							currentWaitingView = _appWaitingView;
						} else if ("SlideFromLeft".equals(_animationTye)) {
							// Same sequence as SlideFromRight, using the push_right pair.
							AnimationUtil.setAnimation(panel_content, AnimationUtil.ANIM_TYPE_RIGHT_TO_LEFT);
							AnimationUtil.setDurationMillSecond(panel_content, MyTools.Instance().strToInt(_animationTye, _animationTime));
							panel_content.addView(_appWaitingView);
							panel_content.showNext();
							panel_content.removeView(currentWaitingView);
							currentWaitingView = _appWaitingView;
						} else if ("FromLeft".equals(_animationTye)) {
							if ((UIViewMgr.Instance().DefaultAnimationStyle != null)
									&& (UIViewMgr.Instance().DefaultAnimationStyle.equals("Cube")))
								_animationTye = "CubeFromLeft";
							else {
								_animationTye = "SlideFromLeft";
							}
							boolReset = false;
						} else if ("FromRight".equals(_animationTye)) {
							if ((UIViewMgr.Instance().DefaultAnimationStyle != null)
									&& (UIViewMgr.Instance().DefaultAnimationStyle.equals("Cube")))
								_animationTye = "CubeFromRight";
							else
								_animationTye = "SlideFromRight";
							boolReset = false;
						} else {
							// Example: "FromLeft" with style "Cube" and nothing yet shown becomes
							// "CubeFromLeft". Because currentWaitingView is null that name falls
							// through here to "Fade", and the third pass performs the fade.
							_animationTye = "Fade";
							boolReset = false;
						}
					}
				} while (!boolReset);
				// Recorded only after the swap, so a quick-mode URL goes to a control that is
				// already displayed.
				this.currentControl =  _newControl;
				if ((boolQuickly) && (_url != null))
					_newControl.setCurrentUrl(_url);
			}
		}
	}

	//==========================================================

	@Override
	public void DisposeView() {
		// ShowViewAnimation sets both fields together, so a non-null wrapper means currentControl
		// is non-null too.
		if (this.currentWaitingView != null) {
			this.panel_content.removeAllViews();
			this.currentControl.DisposeView();
			this.currentControl  = null;
			this.currentWaitingView = null;
		}
		
	}

	@Override
	public void RefreshView()
	{
		// Forwards to the shown control and can only be used after ShowViewAnimation has set one.
		this.currentControl.RefreshView();
	}
	
	@Override
	public  boolean InvokeScript(String _method)
	{
		// With no control shown, the script goes to UIViewMgr's web extension page and true is
		// reported whatever that call does.
		if (this.currentControl == null) {
			UIViewMgr.Instance().getWebExtPage().InvokeScript(_method);
			return true;
		}
		return this.currentControl.InvokeScript(_method);
	}

	//=======================================================================
	@Override
	public void setZoomable(boolean value) 
	{
		if (this.currentControl != null)
			this.currentControl.setZoomable(value);
	}

	@Override
	public String getCurrentUrl() {
		// Returns an empty string, not null, while no control is shown.
		return this.currentControl == null ? "" : this.currentControl.getCurrentUrl();
	}
	
	@Override
	public void setCurrentUrl(String value)
	{
		if (this.currentControl != null)
			this.currentControl.setCurrentUrl(value);
	}
	
	@Override
	public void setEditable(boolean value) {
		if (this.currentControl != null) 
			this.currentControl.setEditable(value);
	}

	@Override
	public Drawable ToThumbnail() {
		// No thumbnail exists while no control is shown.
		return this.currentControl == null ? null
				: this.currentControl.ToThumbnail();
	}
	
}
