/*
 * Starts a version upgrade. The current app gets the requested server and port, then
 * ExternalCommandMgr.checkNewVersion runs on it with a silent flag, and an empty-string result is
 * queued once that call returns; any exception is queued instead.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AppVersionUpgrade.java
 * @brief 升级版本
 */
public class AppVersionUpgrade implements IMessageEvent {
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras)
	{
		UIMessageObject e = (UIMessageObject) paras;
		InvokeParas _paras = e.getInvokeParas();
		try
		{
			String _server = _paras.GetParamByName("Server");
			// Missing or empty Server and Port become localhost and 80.
			if(_server == null || _server.length() <= 0)
				_server = "localhost";
			
			String _port = _paras.GetParamByName("Port");
			if(_port == null || _port.length() <= 0)
				_port = "80";
			
			//是否静默
			String _silentPara = _paras.GetParamByName("Silent");
			// Silent is true only for the exact text "true"; null, "TRUE" or "1" all give false.
			boolean silent = _silentPara==null?false:(_silentPara.equals("true")?true:false);
			
			//设置n用环境
			SysEnvironment.Instance().getCurrentApp().SetRemoteEnv(_server,_port);
			
			//执行更新
			ExternalCommandMgr.Instance().checkNewVersion(SysEnvironment.Instance().getCurrentApp(), silent);
			
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, ""));
			
		}catch(Exception _err)
		{
			UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras, _err));
		}
	}
}
