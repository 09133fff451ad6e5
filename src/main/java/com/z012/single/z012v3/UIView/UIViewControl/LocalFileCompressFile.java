/*
 * Zips a newline-separated list of files into one archive through the current app's data manager,
 * then posts an empty result or the logged error to UIViewMgr.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import java.util.Vector;

import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.model.SysEnvironment;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class LocalFileCompressFile implements IMessageEvent {
	/**
	 * Set at the start of every call and read by both result paths; a later call on the same
	 * instance overwrites it.
	 */
	private InvokeParas Paras;

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		Paras = ((UIMessageObject) paras).getInvokeParas();
		try {
			String _srcFiles = Paras.GetParamByName("SrcFiles");
			if (_srcFiles == null)
				_srcFiles = "";
			String _targetZipFile = Paras.GetParamByName("TargetZipFile");
			if (_targetZipFile == null)
				_targetZipFile = "";
			Vector<String> _listSrcFiles = new Vector<String>();
			// Blank entries are skipped, so "a.txt\n\nb.txt\n" yields [a.txt, b.txt], and an empty
			// SrcFiles gives an empty list.
			String[] _srcFileArray = _srcFiles.split("\n");
			for (int i = 0; i < _srcFileArray.length; i++) {
				String _srcFile = _srcFileArray[i];
				if (_srcFile == null || _srcFile.length() <= 0)
					continue;
				_listSrcFiles.add(_srcFile);
			}
			SysEnvironment.Instance().getCurrentApp().getTDataMgr().ZipFiles(_listSrcFiles, _targetZipFile);
			UIViewMgr.Instance().AddFinishedResult(
					new InvokeResult(Paras, ""));

		} catch (Exception _err) {
			MyLog.Instance().WriteErrorLog(_err);
			UIViewMgr.Instance().AddFinishedResult(
					new InvokeResult(Paras, _err));
		}
	}
}
