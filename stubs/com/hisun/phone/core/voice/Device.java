// Stand-in for the Hisun (YunTongXun) voice SDK: the device of a logged-in VoIP account. There is no
// conference server: the conferences live in this process, shared by every device, so a conference
// created here can be queried and dismissed here. Results reach the listener on the main thread; a
// dismissed conference also sends every device's listener a VideoConferenceDismissMsg.
package com.hisun.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.listener.OnVideoConferenceListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.videoconference.VideoConference;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceDismissMsg;

import java.util.ArrayList;
import java.util.List;

public class Device {
	private static final List<VideoConference> conferences = new ArrayList<VideoConference>();
	private static final List<Device> devices = new ArrayList<Device>();
	private static int lastId = 0;

	private final String voipId;
	private OnVideoConferenceListener listener;

	public Device(String voipId) {
		this.voipId = voipId;
		devices.add(this);
	}

	public void setOnVideoConferenceListener(OnVideoConferenceListener listener) {
		this.listener = listener;
	}

	private static final CloopenReason OK = new CloopenReason(0, "");

	private void post(Runnable r) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public void startVideoConference(String appId, String conferenceName, int square, String conferencePwd,
			String keywords, boolean isAutoClose, int voiceMod, boolean autoDelete, boolean isAutoJoin) {
		final String id = String.valueOf(++lastId);
		conferences.add(new VideoConference(id, conferenceName, voipId, "0"));
		final OnVideoConferenceListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onVideoConferenceState(OK, id);
			}
		});
	}

	public void queryVideoConferences(String appId, String keywords) {
		final OnVideoConferenceListener l = listener;
		final List<VideoConference> found = new ArrayList<VideoConference>(conferences);
		post(new Runnable() {
			public void run() {
				l.onVideoConferences(OK, found);
			}
		});
	}

	public void dismissVideoConference(String appId, final String conferenceId) {
		VideoConference dismissed = null;
		for (VideoConference c : conferences) {
			if (c.getConferenceId().equals(conferenceId)) {
				dismissed = c;
			}
		}
		final OnVideoConferenceListener l = listener;
		if (dismissed == null) {
			post(new Runnable() {
				public void run() {
					l.onVideoConferenceDismiss(new CloopenReason(1, "会议不存在"), conferenceId);
				}
			});
			return;
		}
		conferences.remove(dismissed);
		post(new Runnable() {
			public void run() {
				l.onVideoConferenceDismiss(OK, conferenceId);
				for (Device d : devices) {
					if (d.listener != null) {
						d.listener.onReceiveVideoConferenceMsg(new VideoConferenceDismissMsg());
					}
				}
			}
		});
	}
}
