/*
 * Singleton that registers the fixed set of extension services, caches their combined script text,
 * and keeps a first-in, first-out queue of finished results that the callback endpoint drains one
 * at a time. init must run before the script text is first requested, because that text is cached
 * permanently.
 */
package z012.java.localext;

import java.util.Vector;

import z012.java.localext.extdefine.AppEnvironment;
import z012.java.localext.extdefine.AppVersion;
import z012.java.localext.extdefine.ArrayView;
import z012.java.localext.extdefine.Camera;
import z012.java.localext.extdefine.Cobub;
import z012.java.localext.extdefine.Connection;
import z012.java.localext.extdefine.LocalFile;
import z012.java.localext.extdefine.Location;
import z012.java.localext.extdefine.Media;
import z012.java.localext.extdefine.Memory;
import z012.java.localext.extdefine.Notification;
import z012.java.localext.extdefine.Page;
import z012.java.localext.extdefine.Popup;
import z012.java.localext.extdefine.Sqlite;
import z012.java.localext.extdefine.Weibo;

public class LocalExtMgr {
	private static LocalExtMgr mInstance = new LocalExtMgr();

	public static LocalExtMgr instance() {
		return mInstance;
	}

	private String extJavascripts;

	/**
	 * Guards the finished-result queue separately from the monitor used for script caching.
	 */
	private Object lock_data = new Object();
	private Vector allFinishedResult = new Vector();

	private LocalExtMgr() {
	}

	/**
	 * Registration throws on a duplicate name, and services registered before the failure stay in
	 * place.
	 */
	public void init() throws Exception {
		LocalExtService.Instance().registExtService(new Camera());
		LocalExtService.Instance().registExtService(new Location());
		LocalExtService.Instance().registExtService(new Notification());
		LocalExtService.Instance().registExtService(new LocalFile());
		LocalExtService.Instance().registExtService(new Sqlite());
		LocalExtService.Instance().registExtService(new AppEnvironment());
		LocalExtService.Instance().registExtService(new Page());
		LocalExtService.Instance().registExtService(new Memory());
		LocalExtService.Instance().registExtService(new Connection());
		LocalExtService.Instance().registExtService(new ArrayView());
		LocalExtService.Instance().registExtService(new Media());
		LocalExtService.Instance().registExtService(new Weibo());
		LocalExtService.Instance().registExtService(new AppVersion());
		LocalExtService.Instance().registExtService(new Cobub());
		LocalExtService.Instance().registExtService(new Popup());
	}

	/**
	 * Double-checked lazy caching on this instance's monitor: the first caller concatenates the
	 * scripts, and later callers get the same string.
	 */
	public String getExtJavascripts() {
		if (this.extJavascripts == null) {
			synchronized (this) {
				if (this.extJavascripts == null) {
					this.extJavascripts = LocalExtService.Instance().getScript();
				}
			}
		}
		return this.extJavascripts;
	}

	public void addFinishedResult(InvokeResult _invokeResult) {
		synchronized (this.lock_data) {
			this.allFinishedResult.addElement(_invokeResult);
		}
	}

	/**
	 * Removes and returns the oldest result, or null when none is waiting; checking and removing
	 * under one lock keeps two pollers from taking the same result.
	 */
	public InvokeResult popupOneFinishedResult() {
		synchronized (this.lock_data) {
			if (this.allFinishedResult.size() <= 0) {
				return null;
			}
			InvokeResult result = (InvokeResult) this.allFinishedResult
					.elementAt(0);
			this.allFinishedResult.remove(0);
			return result;
		}
	}
}
