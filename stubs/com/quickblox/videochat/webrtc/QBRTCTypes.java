// Stand-in for the QuickBlox SDK's WebRTC types (not served here).
package com.quickblox.videochat.webrtc;

public class QBRTCTypes {
    public enum QBConferenceType { QB_CONFERENCE_TYPE_VIDEO, QB_CONFERENCE_TYPE_AUDIO }

    public enum QBRTCSessionState { QB_RTC_SESSION_NEW, QB_RTC_SESSION_STARTED, QB_RTC_SESSION_CLOSED }
}
