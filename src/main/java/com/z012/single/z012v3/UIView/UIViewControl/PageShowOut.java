/*
 * Leaves the current frame, either for its parent or for a frame of a requested level, or closes
 * the app when the current frame is the root. ShowOutAction hides the mask view and picks the
 * target frame. It shows that frame through the main view, makes it the current frame and disposes
 * the view that was showing. BackButtonShowOutAction routes a back press either here or to
 * PageShowBack.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.ReadConfigUtils;
import com.z012.single.z012v3.UIView.AppFrameView;
import com.z012.single.z012v3.UIView.UIViewControlBase;
import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyTools;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PageShowOut implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		UIMessageObject e=(UIMessageObject)paras;
		ShowOutAction(e);
	}
	
	public static void ShowOutAction(UIMessageObject e)
	{
		ReadConfigUtils.getPropertityByName("AppType");
			
		if(UIViewMgr.Instance().UIMaskView!=null)
		{
			UIViewMgr.Instance().UIMaskView.HideView();
			UIViewMgr.Instance().UIMaskView=null;
		}
		//在切入之前，记录旧视图和它的框架，因为切入成功后，旧视图的框架将被回收
		UIViewControlBase _oldView=UIViewMgr.Instance().CurrentAppContentViewFrame.getcurrentControl();
		//通过消息获取退回的层
		AppFrameView _appFrameView=UIViewMgr.Instance().CurrentAppContentViewFrame;
		String _frameLevel="";
		if(e!=null)
		{
		   _frameLevel=e.GetValue("FrameLevel");
		}
		if(e!=null && (_frameLevel!=null && _frameLevel.length()>0))
		{
			// FrameLevel is parsed with 0 as the fallback, and parents are walked until one has
			// that level or the root is reached. For a frame at level 3 under levels 2, 1 and 0,
			// "1" stops at level 1. A level not on the path stops at the root.
			int iLevel=MyTools.Instance().strToInt(_frameLevel,0);
			//从非常底层的程序太向上级别内退回，首先判断是否已经处于需要退回的框架层，如果没有，则向上退一次
			while(_appFrameView.ParentAppControl!=null && _appFrameView.FrameLevel!=iLevel)
			{
				_appFrameView=_appFrameView.ParentAppControl;
			}
		}else
		{
			//退回上一层框架
			_appFrameView=_appFrameView.ParentAppControl;
			// 只有根框架退出时才结束主窗口（见下面的判断）
			//停止录音
			RecordAudio.Instance().stopRecordAudio();
		}
		//判断当前框架是否根目录
		if(UIViewMgr.Instance().CurrentAppContentViewFrame.ParentAppControl==null)
		{
			//退出应用程序
			if(ExternalCommandMgr.Instance().getMainActivity() != null)
			{
				ExternalCommandMgr.Instance().getMainActivity().finish();
			}
		}
		else
		{	
			//判断是否需要刷新当前页面,这个只刷新当原视图起作用，对于其它视图不起作用
			if(e!=null)
			{
				String _refreshPage=e.GetValue("RefreshPage");
				// Only the exact value "true" triggers a refresh, and only the frame being
				// returned to is refreshed.
				if(_refreshPage!=null && _refreshPage.equals("true"))
				{
					_appFrameView.RefreshView();
				}
			}		
			int _animationTime=200;
			String _animationType="";
			String _quicklyShow="";
			if(e!=null)
			{
				_animationTime=MyTools.Instance().strToInt(e.GetValue("AnimationTime"),UIViewMgr.Instance().DefaultAnimationTime);
				_animationType=e.GetValue("AnimationType");
				if(_animationType==null)
				{
					_animationType="";
				}
				_quicklyShow=e.GetValue("QuicklyShow");	
			}
			if(_animationType==null || _animationType.length()<=0)
			{
				_animationType="FromLeft";
			}
			ExternalService.Instance().AppMainView.ShowViewAnimation(_appFrameView, null,_animationType,_animationTime, _quicklyShow, null);
			// The current frame becomes the frame reached above, the same one that is shown.
			UIViewMgr.Instance().CurrentAppContentViewFrame=_appFrameView;
			if(_oldView!=null)
			{
				_oldView.DisposeView();
			}
			_appFrameView.CurrentViewDirection=UIViewMgr.Instance().SetViewDirection(_appFrameView.CurrentViewDirection);//改变访问方向
		}
	}
	
	
	/**
	 * A frame whose BackButtonAction is "ShowBack" goes back within the frame via PageShowBack.
	 * With no current frame, or any other action, the whole frame is left.
	 */
	public static void BackButtonShowOutAction(UIMessageObject e)
	{
		if(UIViewMgr.Instance().CurrentAppContentViewFrame==null)
		{
		 ShowOutAction(e);	
		}else if("ShowBack".equals(UIViewMgr.Instance().CurrentAppContentViewFrame.BackButtonAction))
		 {
			PageShowBack.ShowBackAction(e);
		}else
		{
		  ShowOutAction(e);
		}
	}
}
