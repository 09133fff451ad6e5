/*
 * Starts another app's activity, named by the Android_Package and Android_Class parameters, from
 * the main activity.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.localext.InvokeParas;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class PageCallExternal implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {

		InvokeParas _paras =((UIMessageObject)paras).getInvokeParas();
		Intent mIntent= new Intent();
		String packagename = _paras.GetParamByName("Android_Package");
		String classname = _paras.GetParamByName("Android_Class");
		ComponentName comp =new ComponentName(packagename,classname);
		mIntent.setComponent(comp);
		ActivityInfo info = mIntent.resolveActivityInfo(ExternalCommandMgr.Instance().getMainActivity().getPackageManager(), 0);
		// A resolved activity that is not exported is skipped without starting it; when nothing
		// resolves, info is null and startActivity is still attempted. No finished result is added
		// in either case.
		if (info != null && !info.exported) {
			return;
		}
		ExternalCommandMgr.Instance().getMainActivity().startActivity(mIntent);
	}

}
