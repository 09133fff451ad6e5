/*
 * Abstract dispatcher that runs an IMainThreadAction with a parameter either on the main thread or
 * on a worker thread.
 */
package z012.externaladapter;

import z012.java.localext.IMainThreadAction;

public abstract class MainThreadMgr {
	
	public abstract void RunInMainThread(IMainThreadAction _event, Object param);
	
	public abstract void RunInWorkThread(IMainThreadAction _event, Object param);
}
