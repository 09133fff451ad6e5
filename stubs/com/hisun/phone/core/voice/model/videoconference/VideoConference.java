// Stand-in for the Hisun (YunTongXun) voice SDK: one video conference of a query.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConference {
	private final String conferenceId;
	private final String conferenceName;
	private final String creator;
	private final String joinNum;

	public VideoConference(String conferenceId, String conferenceName, String creator, String joinNum) {
		this.conferenceId = conferenceId;
		this.conferenceName = conferenceName;
		this.creator = creator;
		this.joinNum = joinNum;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	public String getConferenceName() {
		return conferenceName;
	}

	public String getCreator() {
		return creator;
	}

	public String getJoinNum() {
		return joinNum;
	}
}
