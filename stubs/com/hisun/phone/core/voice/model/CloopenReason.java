// Stand-in for the Hisun (YunTongXun) voice SDK: the result code and message of an SDK call
// (0 = success).
package com.hisun.phone.core.voice.model;

public class CloopenReason {
	private final int reasonCode;
	private final String message;

	public CloopenReason(int reasonCode, String message) {
		this.reasonCode = reasonCode;
		this.message = message;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public String getMessage() {
		return message;
	}
}
