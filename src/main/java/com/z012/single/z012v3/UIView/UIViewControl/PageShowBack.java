/*
 * Navigates back one page in the current content frame. It pops the previous view item, optionally
 * rebuilds its view, restores and then overrides the frame settings, animates that view in, and
 * disposes the view being left. With no frame or no history, it hands the message to PageShowOut
 * instead.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewItem;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.deviceadpater.MyTools;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PageShowBack implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject)paras;
		
		ShowBackAction(e);
	} 
	
	/**
	 * e may be null; every read of it is guarded, and the defaults apply.
	 */
	public static void ShowBackAction(UIMessageObject e){
		if(UIViewMgr.Instance().CurrentAppContentViewFrame == null){
			PageShowOut.ShowOutAction(e);
		}else{
			UIViewItem _preViewItem = UIViewMgr.Instance().CurrentAppContentViewFrame.PopupUIViewItem();
			if(_preViewItem == null){
				PageShowOut.ShowOutAction(e);
			}else{
			
				UIViewControlBase _view = _preViewItem.OldViewControl;
			
				if(e != null){
					String _refresh = e.GetValue("Refresh");
					if(_refresh != null && _refresh.length()>0){
						// Refresh is compared case-insensitively, so "TRUE" also rebuilds the view
						// from its URL and view type instead of reusing the kept one.
						if(_refresh.toLowerCase().equals("true")){
							
							//重新刷新
							_view = UIViewMgr.Instance().NewOneView(_view.getCurrentUrl(), _preViewItem.ViewType);
						}
					}
				}
			
				//保留当前view
				UIViewControlBase _oldView = UIViewMgr.Instance().CurrentAppContentViewFrame.getcurrentControl();
				
				int _animationTime = 200;
				String _animationType = "";
				String _quicklyShow = "";
				// The popped page's saved frame settings are restored first so that the message
				// values applied next override them.
				if(_preViewItem.OldFrameStatus != null){
					//还原上个页面Frame设置
					UIViewMgr.Instance().CurrentAppContentViewFrame.SetFrameModel(_preViewItem.OldFrameStatus);
				}
				if(e!=null) {
					_animationTime = MyTools.Instance().strToInt(e.GetValue("AnimationTime"),UIViewMgr.Instance().DefaultAnimationTime);
					_animationType = e.GetValue("AnimationType");
					_quicklyShow = e.GetValue("QuicklyShow");
					
					//设置当前页面参数
					UIViewMgr.Instance().CurrentAppContentViewFrame.SetFrameModel(e);
				}
				RecordAudio.Instance().stopRecordAudio();
				
				//设置动画
				if(_animationType == null || _animationType.length()<=0) {
					_animationType = "FromLeft";
				}
				
				UIViewMgr.Instance().CurrentAppContentViewFrame.ShowViewAnimation(_view, null, _animationType, _animationTime, _quicklyShow, null);
				
				// The view being left is disposed after the switch rather than cached, unlike in
				// PageShowIn, which caches it.
				if(_oldView != null) {
					_oldView.DisposeView();
				}
			}
		}
	}

}
