/*
 * Shows the call screen for the session that WebRtcSessionManager already holds: onCreate adds
 * VideoConversationFragment and, for an outgoing call, starts that session. The session must be
 * stored before start is called, as OpponentsActivity does. Hanging up goes through
 * hangUpCurrentSession, which the fragment's button calls.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.zalvotor.strangersvideochat.livetalk.fragments.VideoConversationFragment;
import com.zalvotor.strangersvideochat.livetalk.utils.WebRtcSessionManager;

/**
 * The call screen for WebRtcSessionManager's current session.
 */
public class CallActivity extends FragmentActivity {
    private static final String EXTRA_IS_INCOMING_CALL = "is_incoming_call";
    QBRTCSession currentSession;

    public static void start(Context context, boolean isIncomingCall) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_IS_INCOMING_CALL, isIncomingCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentSession = WebRtcSessionManager.getInstance(this).getCurrentSession();
        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment itself and the call is already running, so neither step is repeated.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new VideoConversationFragment()).commit();
            // A missing extra reads as false, so a start without it places an outgoing call.
            if (!getIntent().getBooleanExtra(EXTRA_IS_INCOMING_CALL, false)) {
                currentSession.startCall();
            }
        }
    }

    /**
     * Hangs the session up, tells the web service (request 57) and closes the screen.
     */
    public void hangUpCurrentSession() {
        currentSession.hangUp();
        WebAPIHelper helper = new WebAPIHelper(57, this, false);
        helper.callRequest("close_session.php?user_id="
                + getSharedPreferences("user_name", MODE_PRIVATE).getString("UserId", ""));
        finish();
    }
}
