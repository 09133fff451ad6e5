/*
 * Sets the current app's remote server and port from the Server and Port parameters, then queues
 * an empty-string result, or the caught exception.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppVersionInit.java
 */
public class AppVersionInit implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras)
	{
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			String _server = _paras.GetParamByName("Server");
			// Unlike the other version handlers, only null is replaced here, by the empty string.
			// An empty Server or Port reaches SetRemoteEnv as is, with no localhost or 80
			// fallback.
			if(_server == null)
				_server = "";
			
			String _port = _paras.GetParamByName("Port");
			if(_port == null)
			{
				_port = "";
			}

			//设置远程环境
			SysEnvironment.Instance().getCurrentApp().SetRemoteEnv(_server,_port);
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
