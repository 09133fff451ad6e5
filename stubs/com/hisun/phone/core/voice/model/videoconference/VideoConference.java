// Stand-in for the Hisun (YunTongXun) voice SDK: one video conference of a query.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConference {
	private String conferenceId;
	private String conferenceName;
	private String creator;
	private String joinNum;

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
