// Stand-in for the Hisun (YunTongXun) voice SDK: base of the messages a video conference sends.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConferenceMsg {
}
