/*
 * Sends the call notice as a QuickBlox push event: a sender "x" gives every recipient the text "x
 * is calling you".
 */
package com.zalvotor.strangersvideochat.livetalk.utils;

import com.quickblox.messages.QBPushNotifications;

import java.util.ArrayList;

public class PushNotificationSender {

    /**
     * Tells the recipients, through QuickBlox's push events, that sender is calling them.
     */
    public static void sendPushMessage(ArrayList<Integer> recipients, String sender) {
        QBPushNotifications.createEvent(recipients, sender + " is calling you");
    }
}
