// Stand-in for the QuickBlox SDK's WebRTC client (not served here): creates call sessions, with
// no network and no video.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class QBRTCClient {
    private static final QBRTCClient instance = new QBRTCClient();

    public static QBRTCClient getInstance(Context context) {
        return instance;
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType type) {
        return new QBRTCSession(new ArrayList<>(opponents), type);
    }
}
