// Stand-in for the iFlytek speech SDK: an error code with its description.
package com.iflytek.cloud;

public class SpeechError {
	// 没有说话（听写框关闭时没有输入文字）
	public static final int NO_SPEECH = 1;

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getErrorDescription() {
		return description;
	}
}
