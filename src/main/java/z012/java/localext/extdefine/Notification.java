/*
 * Exposes local prompts, device feedback and push registration to the script layer as the
 * Notification service. runCommand matches nine action names. Each handler only fires the event
 * Notification.<action> through UIMessageCenter.FireEvent with the untouched parameters, then
 * returns null. No result is built here, and nothing that the prompts or push calls produce is
 * returned from these methods.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

/// <summary>
/// 本地提示、推送通知
/// </summary>
public class Notification extends AbstractService {

	@Override
	public String getServiceName()
	{
		return "Notification";
	}
	
	@Override
	public String scriptDefine()
	{
		return  MyResource.instance().getFileText("ext_notification.js");
	}
	
	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception
	{
		
	    String sAction = _commandParas.getActionName();
	    // Names are compared exactly. Anything else, including a name that differs only in casing,
	    // is passed to AbstractService.runCommand.
	    if("Alert".equals(sAction))	
	    	return  Alert(_commandParas);
	    else if("Confirm".equals(sAction))	
	    	return Confirm(_commandParas);
	    else if("Beep".equals(sAction))	
	    	return Beep(_commandParas);
	    else if("Vibrate".equals(sAction))	
	    	return Vibrate(_commandParas);	
	    else if("RegisterPush".equals(sAction))	
	    	return RegisterPush(_commandParas);	
	    else if("UnRegisterPush".equals(sAction))	
	    	return UnRegisterPush(_commandParas);
	    else if("ClearPushNumber".equals(sAction))	
	    	return ClearPushNumber(_commandParas);
	    else if("Select".equals(sAction))
	        return Select(_commandParas);
	    else if("Post".equals(sAction))
	        return Post(_commandParas);
	    return super.runCommand(_commandParas);
	}
	
	
    /// <summary>
    /// 本地提示
    /// </summary>
    public InvokeResult Alert(InvokeParas _paras)
    {
    	UIMessageCenter.Instance().FireEvent("Notification.Alert", _paras);	
		return null;
    }

    /**
     * Post has no summary comment but behaves like the rest: it fires Notification.Post and
     * returns null.
     */
    public InvokeResult Post(InvokeParas _paras)
    {
    	UIMessageCenter.Instance().FireEvent("Notification.Post", _paras);	
		return null;
    }
    
    /// <summary>
    /// 本地确认框
    /// </summary>
    public InvokeResult Confirm(InvokeParas _paras)
    {
    	// Confirm returns null like Alert, so the user's choice is not part of this method's
    	// return value.
    	UIMessageCenter.Instance().FireEvent("Notification.Confirm", _paras);	
		return null;
    }

    /// <summary>
    /// 发声
    /// </summary>
    public InvokeResult Beep(InvokeParas _paras)
    {
    	UIMessageCenter.Instance().FireEvent("Notification.Beep", _paras);	
		return null;
    }

    /// <summary>
    /// 震动
    /// </summary>
    public InvokeResult Vibrate(InvokeParas _paras)
    {
    	UIMessageCenter.Instance().FireEvent("Notification.Vibrate", _paras);	
		return null;
    }

    /// <summary>
    /// 开启推送
    /// </summary>
    public InvokeResult RegisterPush(InvokeParas _paras)
    {
    	// Registration is not tracked here. RegisterPush and UnRegisterPush each fire their own
    	// event independently, so calling either one twice fires its event twice.
    	UIMessageCenter.Instance().FireEvent("Notification.RegisterPush", _paras);	
		return null;
    }

    /// <summary>
    /// 关闭推送
    /// </summary>
    public InvokeResult UnRegisterPush(InvokeParas _paras)
    {
    	UIMessageCenter.Instance().FireEvent("Notification.UnRegisterPush", _paras);	
		return null;
    }

    /// <summary>
    /// 清除推送通知数字
    /// </summary>
    public InvokeResult ClearPushNumber(InvokeParas _paras)
    {
    	UIMessageCenter.Instance().FireEvent("Notification.ClearPushNumber", _paras);	
		return null;
    }

    /// <summary>
    /// 界面选择框
    /// </summary>
    public InvokeResult Select(InvokeParas _paras)
    {
    	// Select fires Notification.Select, which is a separate event from Popup.SingleSelect in
    	// the Popup service.
    	UIMessageCenter.Instance().FireEvent("Notification.Select", _paras);	
		return null;
    }
}
