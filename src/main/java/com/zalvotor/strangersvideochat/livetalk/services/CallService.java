/*
 * Started service that logs the QuickBlox user carried in its start intent into chat; it offers no
 * binding.
 */
package com.zalvotor.strangersvideochat.livetalk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;

/**
 * Logs the QuickBlox user it is started with into chat, so calls can be made and received.
 */
public class CallService extends Service {
    private static final String EXTRA_QB_USER = "qb_user";

    public static void start(Context context, QBUser qbUser) {
        Intent intent = new Intent(context, CallService.class);
        // The QBUser travels as a Serializable extra and is cast back in onStartCommand.
        intent.putExtra(EXTRA_QB_USER, qbUser);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is checked before
        // use.
        if (intent != null && intent.hasExtra(EXTRA_QB_USER)) {
            QBChatService.getInstance().login((QBUser) intent.getSerializableExtra(EXTRA_QB_USER));
        }
        // Asks the system to restart a killed service with its last intent, so the login is
        // repeated.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
