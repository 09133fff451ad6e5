/*
 * Single shared counter that hands out string IDs for mask-page tasks.
 */
package z012.java.ui;

public class UIModelMgr {
	private static UIModelMgr mInstance = new UIModelMgr();

	public static UIModelMgr Instance() {
		return mInstance;
	}

	
	private int maskPageTaskID = 0;

	public String GetCurrentMaskTaskID() {
		return String.valueOf(maskPageTaskID);
	}

	public String GetNewMaskTaskID() {
		maskPageTaskID = maskPageTaskID + 1;
		// The counter wraps to 0 when it reaches Integer.MAX_VALUE, so IDs cycle from 1 through
		// MAX_VALUE-1, then 0.
		if ( maskPageTaskID >= Integer.MAX_VALUE ) {
			maskPageTaskID = 0;
		}
		return String.valueOf(maskPageTaskID);
	}
}
