// Stand-in for the Hisun (YunTongXun) voice SDK: a member's portrait in a video conference.
package com.hisun.phone.core.voice.model.videoconference;

public class VideoPartnerPortrait {
}
