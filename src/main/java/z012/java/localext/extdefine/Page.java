/*
 * Exposes page navigation, external URLs, the mask overlay, and frame and button configuration to
 * the script layer as the Page service. runCommand dispatches on the action name, and almost every
 * handler just fires Page.<action> through UIMessageCenter.FireEvent and returns null. The mask
 * actions are the exception. ShowMaskView draws a new task ID from UIModelMgr and returns it, and
 * IsMaskCanceled compares a passed TaskID with UIModelMgr's current one. A caller therefore keeps
 * the ID from the first call to pass to the second.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.ui.UIMessageCenter;
import z012.java.ui.UIModelMgr;

/// <summary>
/// 系统界面
/// </summary>
public class Page extends AbstractService {

	@Override
	public String getServiceName() {
		return "Page";
	}

	@Override
	public String scriptDefine() {
		return  MyResource.instance().getFileText("ext_page.js");
	}
	
	 @Override
	 public InvokeResult runCommand(InvokeParas _commandParas) throws Exception  {
	        // getActionName is read again for each comparison, and matches are exact and
	        // case-sensitive.
	        if("ShowNext".equals(_commandParas.getActionName()))	
	        	return  ShowNext(_commandParas);
	        else if("ShowBack".equals(_commandParas.getActionName()))	
	        	return ShowBack(_commandParas);
	        else if("ShowIn".equals(_commandParas.getActionName()))	
	        	return ShowIn(_commandParas);
	        else if("ShowOut".equals(_commandParas.getActionName()))	
	        	return ShowOut(_commandParas);
	        else if("ShowExternal".equals(_commandParas.getActionName()))	
	        	return ShowExternal(_commandParas);
	        else if("CallExternal".equals(_commandParas.getActionName()))	
	        	return CallExternal(_commandParas);
	        else if("ShowMaskView".equals(_commandParas.getActionName()))	
	        	return ShowMaskView(_commandParas);
	        else if("HideMaskView".equals(_commandParas.getActionName()))	
	        	return HideMaskView(_commandParas);
	        else if("IsMaskCanceled".equals(_commandParas.getActionName()))	
	        	return IsMaskCanceled(_commandParas);
	        else if("ConfigFrame".equals(_commandParas.getActionName()))	
	        	return ConfigFrame(_commandParas);
	        else if("ConfigTopButton".equals(_commandParas.getActionName()))	
	        	return ConfigTopButton(_commandParas);
	        else if("ConfigBottomButton".equals(_commandParas.getActionName()))	
	        	return ConfigBottomButton(_commandParas);
	        else if("ClearHistory".equals(_commandParas.getActionName()))	
	        	return ClearHistory(_commandParas);
			// Unlisted actions go to AbstractService.runCommand.
			return super.runCommand(_commandParas);
	 }
	
	
	/// <summary>
	/// 前进
	/// </summary>
	public InvokeResult ShowNext(InvokeParas _paras)
	{
		// Like most handlers here, this one does nothing beyond firing the event, and it returns
		// null.
		UIMessageCenter.Instance().FireEvent("Page.ShowNext", _paras);	
		return null;
	}
	
	/// <summary>
	/// 回退
	/// </summary>
    public InvokeResult ShowBack(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ShowBack", _paras);	
		return null;
    }
    
    /// <summary>
    /// 切换到
    /// </summary>
    public InvokeResult ShowIn(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ShowIn", _paras);	
		return null;
    }
    
    /// <summary>
    /// 切换到
    /// </summary>
    public InvokeResult ShowOut(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ShowOut", _paras);	
		return null;
    }

    /// <summary>
    /// 切换到外部URL
    /// </summary>
    public InvokeResult ShowExternal(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ShowExternal", _paras);	
		return null;
    }
    
    /// <summary>
    /// 调用外部URL
    /// </summary>
    public InvokeResult CallExternal(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.CallExternal", _paras);	
		return null;
    }    

    /// <summary>
    /// 遮罩界面
    /// </summary>
    public InvokeResult ShowMaskView(InvokeParas _paras)
    {
        // The ID is obtained before the event fires and is then returned as the result text. It is
        // the value to pass later as TaskID to IsMaskCanceled.
        String _taskID = UIModelMgr.Instance().GetNewMaskTaskID();
    	UIMessageCenter.Instance().FireEvent("Page.ShowMaskView", _paras);	
    	return new InvokeResult(_paras,_taskID);
    }

    /// <summary>
    /// 去掉遮罩
    /// </summary>
    public InvokeResult HideMaskView(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.HideMaskView", _paras);	
		return null;
    }
    
    /// <summary>
	/// 遮罩是否被取消
	/// </summary>
    public InvokeResult IsMaskCanceled(InvokeParas _paras)
    {
        String _taskID = _paras.GetParamByName("TaskID");
        // A missing TaskID becomes "". That differs from any current ID other than "", so it
        // reports Canceled as true.
        if (_taskID == null) _taskID = "";

        // Canceled defaults to true and is cleared only on an exact match. If ShowMaskView
        // returned ID X and UIModelMgr still reports X as current, Canceled is false. Once the
        // current ID is anything else, the same X gives true.
        boolean _canceled = true;

        if (UIModelMgr.Instance().GetCurrentMaskTaskID().equals(_taskID))
        	_canceled = false;

    	JSONData _jsonResult = new JSONData();		
	    // The reply is a JSON object with one boolean, Canceled.
	    _jsonResult.addBooleanValue("Canceled",_canceled);			
    	
    	return new InvokeResult(_paras, _jsonResult);
    }
    
    /// <summary>
	/// 参数config
	/// </summary>
    public InvokeResult ConfigFrame(InvokeParas _paras)
    {
    	
		// Only the event is fired; the config parameters are passed through unread.
		UIMessageCenter.Instance().FireEvent("Page.ConfigFrame", _paras);	
		return null;
	}    
    
    /// <summary>
	/// 配置顶端按钮
	/// </summary>
    public InvokeResult ConfigTopButton(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ConfigTopButton", _paras);	
		return null;
    }



    /// <summary>
	/// 配置底端按钮
	/// </summary>
    public InvokeResult ConfigBottomButton(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ConfigBottomButton", _paras);	
		return null;
    }
    
    /// <summary>
	/// 清空组件历史状态
	/// </summary>
    public InvokeResult ClearHistory(InvokeParas _paras)
    {
		UIMessageCenter.Instance().FireEvent("Page.ClearHistory", _paras);	
		return null;
    }
	
}
