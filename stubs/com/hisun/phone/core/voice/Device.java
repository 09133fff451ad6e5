// Stand-in for the Hisun (YunTongXun) voice SDK: the device of a logged-in VoIP account. There is no
// conference server: the conferences live in this process, shared by every device, so a conference
// created here can be queried, joined, exited and dismissed here. Each conference keeps its members
// (VoIP ids), which a query counts as its joinnum. Results reach the listener on the main thread; joining
// and exiting send the device's listener a VideoConferenceJoinMsg / VideoConferenceExitMsg, and a
// dismissed conference sends every device's listener a VideoConferenceDismissMsg.
package com.hisun.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.listener.OnVideoConferenceListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.videoconference.VideoConference;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceDismissMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceExitMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceJoinMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Device {
	private static final List<VideoConference> conferences = new ArrayList<VideoConference>();
	private static final List<Device> devices = new ArrayList<Device>();
	// 会议ID -> 成员的 VoIP 账号
	private static final HashMap<String, List<String>> members = new HashMap<String, List<String>>();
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
		members.put(id, new ArrayList<String>());
		final OnVideoConferenceListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onVideoConferenceState(OK, id);
			}
		});
	}

	public void queryVideoConferences(String appId, String keywords) {
		final OnVideoConferenceListener l = listener;
		final List<VideoConference> found = new ArrayList<VideoConference>();
		for (VideoConference c : conferences) {
			found.add(new VideoConference(c.getConferenceId(), c.getConferenceName(), c.getCreator(),
					String.valueOf(members.get(c.getConferenceId()).size())));
		}
		post(new Runnable() {
			public void run() {
				l.onVideoConferences(OK, found);
			}
		});
	}

	// 加入会议；会议不存在时不加入，也没有消息
	public void joinVideoConference(String conferenceId) {
		List<String> m = members.get(conferenceId);
		if (m != null) {
			m.add(voipId);
			send(new VideoConferenceJoinMsg());
		}
	}

	// 退出会议；不在会议中（或会议已解散）时没有消息
	public void exitVideoConference(String conferenceId) {
		List<String> m = members.get(conferenceId);
		if (m != null && m.remove(voipId)) {
			send(new VideoConferenceExitMsg());
		}
	}

	private void send(final VideoConferenceMsg msg) {
		final OnVideoConferenceListener l = listener;
		post(new Runnable() {
			public void run() {
				l.onReceiveVideoConferenceMsg(msg);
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
		members.remove(conferenceId);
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
