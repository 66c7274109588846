// Stand-in for the QuickBlox SDK's chat message listener (not served here).
package com.quickblox.chat;

public interface QBMessageListener {
    void processMessage(Integer senderId, String body);
}
