// Stand-in for the QuickBlox SDK's user service (not served here): signs users up in memory,
// giving each new login the next numeric id from 1001 on. No network.
package com.quickblox.users;

import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

public class QBUsers {
    private static final Map<String, Integer> ids = new HashMap<>();

    public static synchronized QBUser signUp(QBUser user) {
        // A repeated login gets its old id back; QuickBlox refuses a taken login.
        user.setId(ids.computeIfAbsent(user.getLogin(), login -> 1001 + ids.size()));
        return user;
    }
}
