// Stand-in for the QuickBlox SDK's call session (not served here): records its opponents, its
// conference type and whether the call was started or hung up. No network, no video.
package com.quickblox.videochat.webrtc;

import java.util.List;

public class QBRTCSession {
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private QBRTCTypes.QBRTCSessionState state = QBRTCTypes.QBRTCSessionState.QB_RTC_SESSION_NEW;

    QBRTCSession(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        this.opponents = opponents;
        this.conferenceType = conferenceType;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public QBRTCTypes.QBRTCSessionState getState() {
        return state;
    }

    /**
     * Only records the state, whereas QuickBlox sends the call offer to each opponent.
     */
    public void startCall() {
        state = QBRTCTypes.QBRTCSessionState.QB_RTC_SESSION_STARTED;
    }

    public void hangUp() {
        state = QBRTCTypes.QBRTCSessionState.QB_RTC_SESSION_CLOSED;
    }
}
