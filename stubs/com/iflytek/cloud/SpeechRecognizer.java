// Stand-in for the iFlytek speech SDK: a recognizer without an engine. Its init listener is told
// SpeechError.NO_ENGINE on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer {
	private final HashMap<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechError.NO_ENGINE);
				}
			});
		}
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
