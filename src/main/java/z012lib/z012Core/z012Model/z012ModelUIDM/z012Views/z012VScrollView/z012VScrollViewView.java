/*
 * Android widget behind the vertical scroll view: a z012PullToRefreshView wraps a ScrollView, and
 * the child's real view sits inside that ScrollView. GetRealView hands out the wrapper, so the
 * pull-to-refresh layer is what the parent places. When the header is pulled, completion is posted
 * with a timestamp and then the model's OnDownRebound runs. Footer refresh is always off.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012VScrollView;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Date;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012PullToRefreshView;

public class z012VScrollViewView extends z012ViewControl{

	protected ScrollView Controls;
	
	/**
	 * Still false when InitializeComponent runs, so header refresh starts off until the
	 * allowdownrebound property turns it on.
	 */
	public boolean isSupportHeaderRefresh;
	protected z012PullToRefreshView mPullToRefreshView;
	
	
	
	public z012VScrollViewView(z012ViewBaseModel _model) {
		
		super(_model);
		InitializeComponent();
	}
	
	/**
	 * The ScrollView's touch listener returns false, so touches are not consumed and the
	 * ScrollView still scrolls.
	 */
	private void InitializeComponent(){
		
		
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		
		mPullToRefreshView = new z012PullToRefreshView(currentViewModel.currentPage.getCurrentActivity());
		
		mPullToRefreshView.setLayoutParams(mParams);
		mPullToRefreshView.setBackgroundColor(Color.WHITE);
		mPullToRefreshView.setSupportHeaderRefresh(isSupportHeaderRefresh);
		mPullToRefreshView.setSupportFooterRefresh(false);
		Controls=new ScrollView(currentViewModel.currentPage.getCurrentActivity());
		
		Controls.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		mPullToRefreshView.addView(Controls,new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		
		
		mPullToRefreshView.onFinishInflate();
		mPullToRefreshView.setFooterViewGone();
		mPullToRefreshView.setOnHeaderRefreshListener(new z012PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(z012PullToRefreshView view) {
				mPullToRefreshView.post(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
						
						OnDownRebound();
					}
				});
			}
		});
		
		
	}
	
	
	private z012IViewBaseView currentView;
	public void ShowView(z012ViewBaseModel _newViewBase){
		if(_newViewBase!=null){
			z012IViewBaseView _newView=_newViewBase.GetView();
			// Swaps only when the view is different, removing the old real view first so the
			// ScrollView holds a single child.
			if(_newView!=this.currentView){
				if(this.currentView!=null) this.Controls.removeView(this.currentView.GetRealView());
				this.Controls.addView(_newView.GetRealView());
				this.currentView=_newView;
			}
		}
		
	}

	
	public void scrollToTop() {
		Controls.scrollTo(Controls.getLeft(), 0);
	}

	/**
	 * The target is the first child's bottom edge, or 0 when the ScrollView is empty.
	 */
	public void scrollToBottom() {
		// ScrollView clamps the target y to its content range.
		// 滚到内容的底部
		Controls.scrollTo(Controls.getLeft(), Controls.getChildCount() > 0 ? Controls.getChildAt(0).getBottom() : 0);
	}

	
	
	/**
	 * The cast assumes the owning model is a z012VScrollViewModel; any exception is logged and not
	 * thrown.
	 */
	private void OnDownRebound(){
		try {
			((z012VScrollViewModel)this.currentViewModel).OnDownRebound();
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : onDownRebound\n", e);
		}
	}
	protected void setBoundcolor(int color)
	{
		mPullToRefreshView.setBoundcolor(color);
	}
	
	@Override
	public View GetRealView(){
		return mPullToRefreshView; 
	}
	
}
