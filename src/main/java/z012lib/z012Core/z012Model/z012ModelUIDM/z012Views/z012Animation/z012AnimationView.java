/*
 * Wraps a LinearLayout that, on each switch, gets a fresh ViewFlipper holding the outgoing view
 * followed by the incoming one. It then flips to the incoming view with an animation set up by
 * z012AnimationUtil. ShowView keeps currentView and _prevPage so the next switch can reuse the old
 * view and call OnDisappear on the old page.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012Tools.z012AnimationUtil;

public class z012AnimationView extends z012ViewControl {
	/**
	 * Page whose view is on display; it receives OnDisappear when a later switch completes.
	 */
	public z012Page _prevPage;
	/**
	 * true if scrolling is allowed
	 * false if scrolling is not allowed
	 */
	private boolean AutoScroll;
	/*
	 * 采用动画的方式切换视图
	 */
	private boolean isMoving = false;
	private LinearLayout linearLayout;
	private z012IViewBaseView currentView;
	private z012AnimationModel model;

	public z012AnimationView(z012ViewBaseModel _model) {
		super(_model);
		this.model = (z012AnimationModel) _model;
		this.InitializeComponent();
	}

	private void InitializeComponent() {
		// 当前区域显示的是一个动画视图
		this.linearLayout = new LinearLayout(this.model.currentPage
				.getCurrentActivity());
	}

	/**
	 * 允许视图滚动
	 * 
	 * @param _allow
	 *            true代表允许滚动，false代表不允许滚动
	 */
	public void AllowViewScroll(boolean _allow) {
		this.AutoScroll = _allow;
	}

	 public boolean ShowView(z012Page _page,z012ViewBaseModel _newViewBase, String _animationType,int _animationTime,String _defaultAnimationType ) {
		boolean _shown=false;
		if (_newViewBase!= null) {
			// 如果当前正在动画模式，则返回
			if (this.isMoving)return _shown;
			this.isMoving = true;
			
			try {
				if(_animationType==null)_animationType="";
				z012IViewBaseView _newView=_newViewBase.GetView();
				
				// 如果视图未发生变化，那就不作任何动作
				if (_newView.equals(this.currentView)){
					return _shown;
				}

				this.linearLayout.removeAllViews();

				ViewFlipper viewFlipper = new ViewFlipper(
						this.model.currentPage.getCurrentActivity());
				this.linearLayout.addView(viewFlipper);

				boolean _autoScroll = this.AutoScroll;
				// AutoScroll is turned off during the switch and restored once the flip is set up.
				this.AutoScroll = false;
				if (this.currentView != null) {
					// Android lets a view have only one parent, so both views are detached before
					// being added to the flipper.
					this.removeParent(this.currentView);
				} 
				// 移除这个视图
				viewFlipper.removeAllViews();
				
				if (this.currentView != null) {
					viewFlipper.addView(this.currentView.GetRealView());
				} 
				this.removeParent(_newView);
				viewFlipper.addView(_newView.GetRealView());

				viewFlipper.requestFocus();

				// 设置动画
				z012AnimationUtil.setAnimationView(
						this.model.currentPage.getCurrentActivity(),
						viewFlipper, _animationType,_animationTime);

				// With the old view at index 0 and the new one at index 1, showNext plays the
				// animation from old to new.
				viewFlipper.showNext();

				this.currentView = _newView;
				
				this.AutoScroll = _autoScroll;
				
				if(this._prevPage!=null){
					this._prevPage.OnDisappear();
				}
				this._prevPage=_page;
			} catch (Exception e){
				e.printStackTrace();
			}finally {
				this.isMoving = false;
			}
			
			_shown=true;
		}
		
		return _shown;
	 }

	private void removeParent(z012IViewBaseView childView) {
		// 原来的控件有父控件需要移除出来
		ViewParent parentView = childView.GetRealView().getParent();
		if (parentView != null) {
			// ViewFlipper is itself a ViewGroup, so both branches remove the view the same way.
			if (parentView instanceof ViewFlipper) {
				((ViewFlipper) parentView).removeView(childView
						.GetRealView());
			} else {
				((ViewGroup) parentView).removeView(childView
						.GetRealView());
			}
		}
	}

	@Override
	public View GetRealView() {
		return this.linearLayout;
	}
}
