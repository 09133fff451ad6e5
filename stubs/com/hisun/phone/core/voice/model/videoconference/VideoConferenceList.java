// Stand-in for the Hisun (YunTongXun) voice SDK: a list of video conferences.
package com.hisun.phone.core.voice.model.videoconference;

import java.util.ArrayList;

public class VideoConferenceList {
	public ArrayList<VideoConference> videoConferences;
}
