// Stand-in for the iFlytek speech SDK: an error code with its description.
package com.iflytek.cloud;

public class SpeechError {
	// 本替身没有识别引擎
	public static final int NO_ENGINE = 1;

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
