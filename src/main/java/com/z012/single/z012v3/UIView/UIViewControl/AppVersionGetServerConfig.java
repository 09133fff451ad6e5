/*
 * Fetches one configuration value from the server. The current app is given the requested server
 * and port, then GetServerConfig is called with the ConfigID, and its string is queued as the
 * call's result; any exception is queued instead.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppVersionGetServerConfig.java
 * @brief 得到服务器端的配置信息
 */
public class AppVersionGetServerConfig implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras)
	{
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			// Empty or missing Server and Port become localhost and 80, so the remote environment
			// is always set before the lookup.
			String _server = _paras.GetParamByName("Server");
			if(_server == null || _server.length() <= 0)
				_server = "localhost";
			
			String _port = _paras.GetParamByName("Port");
			if(_port == null || _port.length() <= 0)
			{
				_port = "80";
			}

			//设置n用环境
			SysEnvironment.Instance().getCurrentApp().SetRemoteEnv(_server,_port);
			
			String _configID = _paras.GetParamByName("ConfigID");
			// Only a missing ConfigID changes here, to the empty string; an empty one already is
			// one.
			if(_configID == null || _configID.length() <= 0)
				_configID = "";
			
			//得到结果
			String _resultValue = SysEnvironment.Instance().getCurrentApp().GetServerConfig(_configID);
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _resultValue));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
