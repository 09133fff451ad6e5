/*
 * Wraps a z012MyHScrollView and passes every operation to it. ShowView swaps the one displayed
 * child, and the scroll methods move to the left edge or to the right edge of the first child.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012HScrollView;

import android.view.MotionEvent;
import android.view.View;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;

public class z012HScrollViewView extends z012ViewControl {
	protected z012MyHScrollView Controls;// 无论什么操作，都统一用这个操作
	/**
	 * Last child passed to ShowView; it lets ShowView skip a view that is already shown.
	 */
	private z012IViewBaseView currentView;

	public z012HScrollViewView(z012ViewBaseModel _model) {
		super(_model);
		InitializeComponent();
	}

	/**
	 * The touch listener returns false, so touches are not consumed and the scroll view still
	 * handles them.
	 */
	private void InitializeComponent() {
		Controls = new z012MyHScrollView(currentViewModel.currentPage
				.getCurrentActivity());
		Controls.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return false;
			}
		});
	}
	public void ShowView(z012ViewBaseModel _newViewBase) {
		if (_newViewBase!=null) {
			z012IViewBaseView _newView=_newViewBase.GetView();
			// The old child is removed before the new one is added, so the scroll view holds a
			// single child, which is also set as its inner view.
			if (_newView!=currentView) {
				if (currentView!=null) {
					Controls.removeView(currentView.GetRealView());
				}
					Controls.addView(_newView.GetRealView());
					currentView=_newView;
					Controls.setInnerView(_newView.GetRealView());
			}
		}
	}
	public void scrollToLeft() {
		// Moves x to 0 and sets y to this view's bottom coordinate.
		Controls.scrollTo(0,GetRealView().getBottom());
	}

	/**
	 * Moves x to the first child's right edge, for example scrollTo(900, …) when that edge is at
	 * 900. With no children, x is 0.
	 */
	public void scrollToRight() {
		// 滚到内容的右端
		Controls.scrollTo(Controls.getChildCount() > 0 ? Controls.getChildAt(0).getRight() : 0, GetRealView().getBottom());
	}


	@Override
	public View GetRealView() {
		return Controls;
	}
}
