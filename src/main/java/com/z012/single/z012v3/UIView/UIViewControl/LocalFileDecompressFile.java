/*
 * Extracts a zip file to the TargetZipFile path through the current app's data manager, then posts
 * an empty result on success or the logged error otherwise.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class LocalFileDecompressFile implements IMessageEvent {
	/**
	 * Set at the start of every call and read by both result paths; a later call on the same
	 * instance overwrites it.
	 */
	private InvokeParas Paras;

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {

		Paras = ((UIMessageObject) paras).getInvokeParas();
		try {
			String _srcZipFile = Paras.GetParamByName("SrcZipFile");
			// Missing parameters become empty strings rather than null before the data manager is
			// called.
			if (_srcZipFile == null)
				_srcZipFile = "";

			String _targetZipFile = Paras.GetParamByName("TargetZipFile");
			if (_targetZipFile == null)
				_targetZipFile = "";
			
			SysEnvironment.Instance().getCurrentApp().getTDataMgr().DecompressFile(_srcZipFile, _targetZipFile);
			
			UIViewMgr.Instance().AddFinishedResult(
					new InvokeResult(Paras, ""));
		} catch (Exception _err) {
			MyLog.Instance().WriteErrorLog(_err);
			UIViewMgr.Instance().AddFinishedResult(
					new InvokeResult(Paras, _err));
		}
	}
}
