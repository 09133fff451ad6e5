// Stand-in for the Hisun (YunTongXun) voice SDK: conference message, a member left.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConferenceExitMsg extends VideoConferenceMsg {
}
