/*
 * Answers whether the current app has a newer version. It points the current app at the requested
 * server and port, calls ExistNewVersion on it, and queues a JSON result whose Exist flag holds
 * the answer, or the caught exception as the result.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.localext.JSONData;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppVersionCheckNewVersion.java
 * @brief 检测是否有新版本
 */
public class AppVersionCheckNewVersion implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras)
	{
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			String _server = _paras.GetParamByName("Server");
			// Server and Port fall back to localhost and 80 on every call when absent or empty, so
			// a call without them checks localhost:80.
			if(_server == null || _server.length() <= 0)
				_server = "localhost";
			
			String _port = _paras.GetParamByName("Port");
			if(_port == null || _port.length() <= 0)
				_port = "80";
			
			//设置n用环境
			SysEnvironment.Instance().getCurrentApp().SetRemoteEnv(_server,_port);
			
			boolean _exist = SysEnvironment.Instance().getCurrentApp().ExistNewVersion();
			
			JSONData _jsonResult = new JSONData();
			_jsonResult.addBooleanValue("Exist", _exist);
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _jsonResult));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
