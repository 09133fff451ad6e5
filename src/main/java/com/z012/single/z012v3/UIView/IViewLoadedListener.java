/*
 * Declares one no-argument callback method, OnViewLoaded, for implementers to provide.
 */
package com.z012.single.z012v3.UIView;

public interface IViewLoadedListener {
	public void OnViewLoaded();
}
