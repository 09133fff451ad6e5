// Stand-in for the Hisun (YunTongXun) voice SDK: a member of a video conference.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoConferenceMember {
}
