/*
 * Forwards the main-form-loaded message to the app presenter's OnWindowsLoad, ignoring sender and
 * parameters.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.ExternalService;

import z012.java.ui.IMessageEvent;

public class MainFormLoaded implements IMessageEvent {

	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
		ExternalService.Instance().AppPresenterInstance.OnWindowsLoad();

	}

}
