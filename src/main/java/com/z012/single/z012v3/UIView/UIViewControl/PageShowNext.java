/*
 * Pushes a new view forward inside a frame. HandleUIMessageEvent resolves the URL and ViewType,
 * then calls ShowNextAction. ShowNextAction picks the target content view and obtains a view the
 * frame has not cached. It then reads animation and frame settings from the message, shows the
 * view, and adds the previously shown view to the frame's history. ShowNextView shows an already
 * built view instantly and records no history.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.AppContentView;
import com.z012.single.z012v3.UIView.ArrayView.ArrayViewCacheMgr;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewItem;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * 显示下一个视图
 * */
public class PageShowNext implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		String _url=UIViewMgr.Instance().getFullUrl(e);
		String _type=e.GetValue("ViewType");
		ShowNextAction(e,_url,_type);
	}
	
	/**
	 * Asks UIViewMgr again for as long as the current frame reports the returned view as one of
	 * its cached views.
	 */
	public static UIViewControlBase GetView(String _url,String _type)
	{
		UIViewControlBase _view=UIViewMgr.Instance().GetView(_url,_type);
		while(UIViewMgr.Instance().CurrentAppContentViewFrame.IsCachedView(_view))
		{
			_view=UIViewMgr.Instance().GetView(_url,_type);
		}
		return _view;
	}
	
	public static void ShowNextAction(UIMessageObject e,String _url,String _type)
	{
		String _targetView=e.GetValue("ViewID");
		
		AppContentView _contentView;
		// A non-empty ViewID selects a cached content view. An unknown ID, or no ID, falls back to
		// the current frame's active control.
		if(_targetView!=null && _targetView.length()>0)
		{
			_contentView=ArrayViewCacheMgr.Instance().GetViewByCacheID(_targetView);
			if(_contentView==null)
			{
				_contentView=UIViewMgr.Instance().CurrentAppContentViewFrame.CurrentAppControl;
			}
		}else
		{
			_contentView=UIViewMgr.Instance().CurrentAppContentViewFrame.CurrentAppControl;
		}
		//在显示之前，判断当前是否正在录音，如果正在录音，则停止录音
		RecordAudio.Instance().stopRecordAudio();
        UIViewControlBase _view=GetView(_url,_type);	
		// The old view is taken before showing, so afterwards it can be saved to history.
		UIViewControlBase _oldView=_contentView.getCurrentControl();
		int _animationTime=200;
		String _animationType="";
		String _quicklyShow="";
		UIMessageObject _oldFrameStatus=null;
		if(e!=null)
		{	
				_animationTime=MyTools.Instance().strToInt(e.GetValue("AnimationTime"),UIViewMgr.Instance().DefaultAnimationTime);
				_animationType=e.GetValue("AnimationType");
				_quicklyShow=e.GetValue("QuicklyShow");	
				try
				{
					// The status is read before SetFrameModel applies this message, so the history
					// entry keeps the old view's state. A failure here is only logged, and the
					// view is still shown.
					_oldFrameStatus=UIViewMgr.Instance().CurrentAppContentViewFrame.GetCurrentFrameStatus();
					UIViewMgr.Instance().CurrentAppContentViewFrame.SetFrameModel(e);
				}catch(Exception _err)
				{
					MyLog.Instance().WriteErrorLog(_err);
				}
		}
		// Zoom and Editable apply only when a ViewID was given. Exactly "true" enables, any other
		// value disables, and an absent key leaves the setting unchanged.
		if(_targetView!=null && _targetView.length()>0)
		{
			String _zoomable=e.GetValue("Zoom");
			if(_zoomable!=null)
			{
				_view.setZoomable(_zoomable.equals("true"));
			}
			String _editable=e.GetValue("Editable");
			if(_editable!=null)
			{
				_view.setEditable(_editable.equals("true"));
			}
		}	
		if(_animationType==null || _animationType.length()<=0)
		{
			_animationType="FromRight";
		}	
		_contentView.ShowViewAnimation(_view, _url,_animationType,_animationTime, _quicklyShow, null);
		//记录上一个视图信息，因此上一个视图真实存在，需要把上一个视图的真实状态保留，包括它的调用参数
		if(_oldView!=null)
		{
			// The history entry keeps the old view's type and frame status. The view is
			// disposed only when it drops out of history: going back shows it again as it was.
			UIViewMgr.Instance().CurrentAppContentViewFrame.AddUIViewItem(new UIViewItem(_oldView,_oldView.getViewControler().ViewType,_oldFrameStatus));
		}
		//显示之后再次停止可能仍在进行的录音
        RecordAudio.Instance().stopRecordAudio();
	}
	
	/**
	 * Shows the view with animation "None", time 0 and QuicklyShow "true", and adds no history
	 * entry.
	 */
	public static void ShowNextView(UIMessageObject e,UIViewControlBase _view)
	{
		if(e!=null)
		{
			
			UIViewMgr.Instance().CurrentAppContentViewFrame.SetFrameModel(e);
		}
		AppContentView _contentView=UIViewMgr.Instance().CurrentAppContentViewFrame.CurrentAppControl;
		_contentView.ShowViewAnimation(_view, null,"None",0, "true", null);	
	}
}
