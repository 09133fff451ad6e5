// Stand-in for the Hisun (YunTongXun) voice SDK: conference message, a member was removed.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConferenceRemoveMemberMsg extends VideoConferenceMsg {
}
