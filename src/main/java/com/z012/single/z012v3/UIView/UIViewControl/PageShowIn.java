/*
 * Shows a new page by wrapping its view in a fresh AppFrameView and making that frame current. The
 * first page is placed without animation and with its top bar hidden unless requested. Later pages
 * slide in over the main view, and the view previously shown is cached by view type.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.UIView.AppFrameView;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyTools;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageCenter;
import z012.java.ui.UIMessageObject;

public class PageShowIn implements IMessageEvent {

	public PageShowIn() {
		// Hands itself to UIMessageCenter under the Activity.OnActivityResultResume key when
		// constructed.
		UIMessageCenter.Instance().FireObject("Activity.OnActivityResultResume", this);
	}
	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e = (UIMessageObject)paras;
		//获取这个消息对应的url
		String _url =  UIViewMgr.Instance().getFullUrl(e);
		//获取viewType
		String _type = e.GetValue("ViewType");
		ShowInAction(e, _url, _type);
	}
	
	public static void ShowInAction(UIMessageObject e, String _url, String _type){
		//定义将要启动的新页面
		UIViewControlBase _view = UIViewMgr.Instance().GetView(_url, _type);
		//定义原始页面
		UIViewControlBase _oldView = null;
		if(UIViewMgr.Instance().CurrentAppContentViewFrame != null){
			//获取当前存在的页面
			_oldView = UIViewMgr.Instance().CurrentAppContentViewFrame.getcurrentControl();
		}
		//新建一个appframeview
		AppFrameView _appControlView = new AppFrameView(ExternalCommandMgr.Instance().getMainActivity(),UIViewMgr.Instance().CurrentAppContentViewFrame);
		try {
			//初始化本次展现的状态
			_appControlView.InitShowInStatus();
			//设置本次Frame的展现
			_appControlView.SetFrameModel(e);
		} catch (Exception ex) {
			// Setup errors are only logged; showing continues with whatever state the frame
			// reached.
			MyLog.Instance().WriteErrorLog(ex);
		}

		// When no view comes back, the new frame is dropped, and the current frame, the old view
		// and audio recording are left unchanged.
		if(_view != null){
			//如果当前已有frame，以动画方式切入
			if(UIViewMgr.Instance().CurrentAppContentViewFrame != null){
				//展示此页面控制view
				_appControlView.ShowViewAnimation(_view, _url, "None", 0,"false", null);
				
				//再次设置这些View
				_appControlView.SetFrameModel(e);
				
				//定义进入动画
				int _animationTime = 200;
				String _animationType = "";
				String _quicklyShow = "";
				
				if(e != null){
					_animationTime = MyTools.Instance().strToInt(e.GetValue("AnimationTime"),UIViewMgr.Instance().DefaultAnimationTime);
					_animationType = e.GetValue("AnimationType");
					if(_animationType == null) {
						_animationType = "";
					}
					_quicklyShow = e.GetValue("QuicklyShow");
					
				}
				
				//设置动画
				if(_animationType == null || _animationType.length()<=0) {
					// With no AnimationType, the page enters FromRight, mirroring the FromLeft
					// default used by PageShowBack.
					_animationType = "FromRight";
				}

				ExternalService.Instance().AppMainView.ShowViewAnimation(_appControlView, null,_animationType , _animationTime,_quicklyShow, null);

			}else{
				//展示此页面
				_appControlView.ShowViewAnimation(_view, _url, "None", 0,"false", new StartBackgroundViewHandle());
				//再次设置这些View
				_appControlView.SetFrameModel(e);
				
				// The check is case-sensitive: only the exact string "true" keeps the top bar
				// visible, and a missing value hides it.
				if(e == null || !"true".equals(e.GetValue("IsTopBarVisible"))){
					_appControlView.setTopBarVisible(false);
				}
				
				ExternalService.Instance().AppMainView.ShowViewAnimation(_appControlView, null, "None", 0,"false", null);
			}
			
			UIViewMgr.Instance().CurrentAppContentViewFrame = _appControlView;
			
			//缓存原页面
			if(_oldView != null){
				// Cached under the type of the page being shown, not the type of the old view.
				UIViewMgr.Instance().CacheView(_type, _oldView);
			}
			
			RecordAudio.Instance().stopRecordAudio();
		}
	}
}
