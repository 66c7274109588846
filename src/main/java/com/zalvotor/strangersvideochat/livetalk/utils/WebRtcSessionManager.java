/*
 * Lazily created app-wide singleton holding one QBRTCSession. OpponentsActivity stores a new
 * session, and CallActivity and VideoConversationFragment read it.
 */
package com.zalvotor.strangersvideochat.livetalk.utils;

import android.content.Context;

import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * Holds the call session of the app, one manager per app.
 */
public class WebRtcSessionManager {
    private static WebRtcSessionManager instance;
    private QBRTCSession currentSession;

    /**
     * synchronized so that two threads cannot create two managers.
     */
    public static synchronized WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager();
        }
        return instance;
    }

    public QBRTCSession getCurrentSession() {
        // null until a session is set.
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession currentSession) {
        this.currentSession = currentSession;
    }
}
