// Stand-in for the QuickBlox SDK's chat service (not served here): keeps which user is logged in
// and carries text messages, in this process, to the listeners that the recipient registered.
package com.quickblox.chat;

import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBChatService {
    private static final QBChatService instance = new QBChatService();
    private final Map<Integer, List<QBMessageListener>> listeners = new HashMap<>();
    private QBUser user;

    public static QBChatService getInstance() {
        return instance;
    }

    /**
     * Takes the user at once with no password check or connection, unlike QuickBlox, which signs
     * in to its chat server first.
     */
    public synchronized void login(QBUser user) {
        this.user = user;
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    private Integer userId() {
        return user == null ? null : user.getId();
    }

    public synchronized void addMessageListener(QBMessageListener listener) {
        listeners.computeIfAbsent(userId(), id -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeMessageListener(QBMessageListener listener) {
        listeners.values().forEach(list -> list.remove(listener));
    }

    public synchronized void sendMessage(Integer recipientId, String body) {
        for (QBMessageListener listener : new ArrayList<>(listeners.getOrDefault(recipientId, new ArrayList<>()))) {
            listener.processMessage(userId(), body);
        }
    }
}
