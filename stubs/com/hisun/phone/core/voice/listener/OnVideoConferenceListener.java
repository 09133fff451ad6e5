// Stand-in for the Hisun (YunTongXun) voice SDK: the video conference callbacks.
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.videoconference.VideoConference;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceMember;
import com.hisun.phone.core.voice.model.videoconference.VideoConferenceMsg;
import com.hisun.phone.core.voice.model.videoconference.VideoPartnerPortrait;

import java.util.List;

public interface OnVideoConferenceListener {
	void onDownloadVideoConferencePortraits(CloopenReason reason, VideoPartnerPortrait portrait);

	void onGetPortraitsFromVideoConference(CloopenReason reason, List<VideoPartnerPortrait> portraits);

	void onReceiveVideoConferenceMsg(VideoConferenceMsg msg);

	void onSendLocalPortrait(CloopenReason reason, String conferenceId);

	void onSwitchRealScreenToVoip(CloopenReason reason);

	void onVideoConferenceDismiss(CloopenReason reason, String conferenceId);

	void onVideoConferenceInviteMembers(CloopenReason reason, String conferenceId);

	void onVideoConferenceMembers(CloopenReason reason, List<VideoConferenceMember> members);

	void onVideoConferenceRemoveMember(CloopenReason reason, String member);

	void onVideoConferenceState(CloopenReason reason, String conferenceId);

	void onVideoConferences(CloopenReason reason, List<VideoConference> conferences);
}
