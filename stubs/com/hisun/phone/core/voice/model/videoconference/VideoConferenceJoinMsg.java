// Stand-in for the Hisun (YunTongXun) voice SDK: conference message, a member joined.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConferenceJoinMsg extends VideoConferenceMsg {
}
