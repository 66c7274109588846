/*
 * Runs one stranger search when created by sending the user's id to find_user.php. On a match it
 * stores the partner in Constant, builds a one-opponent QuickBlox video session, notifies the
 * partner by push and hands over to CallActivity as an outgoing call.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.utils.PushNotificationSender;
import com.zalvotor.strangersvideochat.livetalk.utils.WebRtcSessionManager;

import java.util.ArrayList;

/**
 * Asks the web service for a waiting stranger (request 54) and video-calls the one it finds.
 */
public class OpponentsActivity extends Activity {
    SharedPreferences pref;

    public static void start(Context context, boolean isRunForCall) {
        context.startActivity(new Intent(context, OpponentsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opponents);
        pref = getSharedPreferences("user_name", MODE_PRIVATE);
        WebAPIHelper helper = new WebAPIHelper(54, this, true);
        helper.callRequest("find_user.php?user_id=" + pref.getString("UserId", ""));
    }

    /**
     * Status "1" is a match. Status "0" shows the service's message and keeps this screen open,
     * and any other status does nothing.
     */
    public void setResponseFindOtherUser(int requestCode, DataContainer dataContainer) {
        if (dataContainer.status.equals("1")) {
            // Copied to the statics before CallActivity starts, since its fragment reads
            // strother_username when it builds its view.
            Constant.strother_userid = dataContainer.other_user_id;
            Constant.strother_username = dataContainer.other_username;
            Constant.strother_gender = dataContainer.other_gender;
            Constant.strother_profile = dataContainer.other_profile;
            Constant.strother_age = dataContainer.other_age;
            ArrayList<Integer> opponentsList = new ArrayList<>();
            // other_session_id is the QuickBlox user id the partner sent as session_id at sign-up.
            // It must be numeric, or parseInt throws.
            opponentsList.add(Integer.parseInt(dataContainer.other_session_id));
            WebRtcSessionManager.getInstance(this).setCurrentSession(QBRTCClient.getInstance(this)
                    .createNewSessionWithOpponents(opponentsList, QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO));
            PushNotificationSender.sendPushMessage(opponentsList, pref.getString("username", ""));
            // false makes CallActivity start the session it reads from WebRtcSessionManager, which
            // is why the session is stored first.
            CallActivity.start(this, false);
            finish();
        } else if (dataContainer.status.equals("0")) {
            Toast.makeText(this, dataContainer.msg, Toast.LENGTH_LONG).show();
        }
    }
}
