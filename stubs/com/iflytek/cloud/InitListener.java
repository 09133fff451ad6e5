// Stand-in for the iFlytek speech SDK: told the result code of an engine init (0 = success).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
