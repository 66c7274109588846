// Stand-in for the QuickBlox SDK's push service (not served here): takes push events and keeps
// them in memory, one "recipient: message" line each. Nothing is delivered to a device.
package com.quickblox.messages;

import java.util.ArrayList;
import java.util.List;

public class QBPushNotifications {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void createEvent(List<Integer> recipients, String message) {
        for (Integer recipient : recipients) {
            events.add(recipient + ": " + message);
        }
    }
}
