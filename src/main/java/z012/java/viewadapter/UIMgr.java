/*
 * Single shared holder of optional detail and status message displays. Each Show method forwards
 * text to the registered display and does nothing while that display is null.
 */
package z012.java.viewadapter;

import z012.externaladapter.IShowDetailMessage;
import z012.externaladapter.IShowStatusMessage;

public class UIMgr {

	private static UIMgr mInstance = new UIMgr();

	public static UIMgr Instance() {
		return mInstance;
	}

	private UIMgr() {
	}

	/**
	 * These are assigned from outside; until they are set, the matching Show calls are no-ops.
	 */
	public IShowDetailMessage showDetailMsg;
	public IShowStatusMessage showStatusMsg;

	// 自动关闭提示信息
	public boolean AutoClosePrompt = true;

	public void ShowDetailMessage(String _msg) {
		if (this.showDetailMsg != null) {
			this.showDetailMsg.ShowDetailMessage(_msg);
		}
	}

	public void ShowStatusMessage(String _msg) {
		if (this.showStatusMsg != null) {
			this.showStatusMsg.ShowStatusMessage(_msg);
		}
	}

	public void ShowStatusMessage2(String _msg) {
		if (this.showStatusMsg != null) {
			this.showStatusMsg.ShowStatusMessage2(_msg);
		}
	}
}
