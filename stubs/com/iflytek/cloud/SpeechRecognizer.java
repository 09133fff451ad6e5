// Stand-in for the iFlytek speech SDK: the recognizer. The stand-in's recognition is the typing in
// RecognizerDialog, so its init listener is told success (0) on the main thread and parameters are ignored.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
