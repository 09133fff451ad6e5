// Stand-in for the Hisun (YunTongXun) voice SDK: the device. There is no conference service, so
// every conference call answers its listener, on the main thread, with a failure reason.
package com.hisun.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.listener.OnVideoConferenceListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.videoconference.VideoConference;

import java.util.ArrayList;

public class Device {
	private OnVideoConferenceListener listener;

	public void setOnVideoConferenceListener(OnVideoConferenceListener listener) {
		this.listener = listener;
	}

	private static CloopenReason failure() {
		return new CloopenReason(1, "视频会议服务不可用");
	}

	private void post(Runnable r) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public void startVideoConference(String appId, String conferenceName, int square, String conferencePwd,
			String keywords, boolean isAutoClose, int voiceMod, boolean autoDelete, boolean isAutoJoin) {
		final OnVideoConferenceListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onVideoConferenceState(failure(), "");
			}
		});
	}

	public void queryVideoConferences(String appId, String keywords) {
		final OnVideoConferenceListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onVideoConferences(failure(), new ArrayList<VideoConference>());
			}
		});
	}

	public void dismissVideoConference(String appId, final String conferenceId) {
		final OnVideoConferenceListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onVideoConferenceDismiss(failure(), conferenceId);
			}
		});
	}
}
