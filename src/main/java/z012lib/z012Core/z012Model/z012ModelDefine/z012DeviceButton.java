/*
 * Exposes hardware key presses to scripts as five events on a shared "DeviceButton" model.
 * Subscriptions bypass this model and go to the message center of the current activity's model,
 * keyed by event name, so the events are delivered through that message center.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;

/*
 * 定义DeviceButton的模块class
 * 提供手机按钮的监听事件
 */
public class z012DeviceButton extends z012DefineBaseModel{

	public static z012DeviceButton Instance;
	static{
		try {
			Instance = new z012DeviceButton();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	private z012DeviceButton() throws Exception 
	{
		super();
	}
	
	@Override
	public String GetModelName() {
		
		return "DeviceButton";
	}
	@Override
	public String GetModelDesc() {
		return "设备按钮";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception {
		// Unlike the other models, class path and cache id are ignored rather than rejected.
		return z012DeviceButton.Instance;
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();

		//注册按钮事件
		this.RegistEvent(new z012ModelEventBase("onback","按下回退按钮"));
		this.RegistEvent(new z012ModelEventBase("onmenu","按下菜单按钮"));
		this.RegistEvent(new z012ModelEventBase("onvolumeup","按下增加音频按钮"));
		this.RegistEvent(new z012ModelEventBase("onvolumedown","按下降低音频按钮"));
		this.RegistEvent(new z012ModelEventBase("oncamera","按下拍照按钮"));
	}
	
	/**
	 * Subscribes against whichever activity is current at the moment of subscription.
	 */
	@Override
	public void SubscibeEvent(String _eventname, z012CallBackTask _callbackEvent) throws Exception {		
		//将事件订阅到当前Activity的消息中心
		_callbackEvent.getScriptEnv().getCurrentPage().getCurrentActivity().getModel().getMessageCenter().SubscribeMessage(_eventname, _callbackEvent);
		
	}

	//从当前Activity的消息中心取消订阅（订阅在那里）
	@Override
	public void UnSubscibeEvent(String _eventname, String _methodName, z012IScriptEnv _scriptEnv) throws Exception {
		// Unsubscribes by event name and script environment; _methodName is not passed on.
		_scriptEnv.getCurrentPage().getCurrentActivity().getModel().getMessageCenter().UnSubscribeMessage(_eventname, _scriptEnv);
	}

}
