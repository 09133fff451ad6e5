// Stand-in for the Hisun (YunTongXun) voice SDK: conference message, the conference was dismissed.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConferenceDismissMsg extends VideoConferenceMsg {
}
