/*
 * Stores and rebuilds the device's QuickBlox user in its own "qb_user" preferences file, separate
 * from the app's "user_name" file. LoginActivity saves the user after sign-up and reads it back to
 * start CallService.
 */
package com.zalvotor.strangersvideochat.livetalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.users.model.QBUser;

/**
 * Keeps the QuickBlox user of this device in SharedPreferences.
 */
public class SharedPrefsHelper {
    private static final String QB_USER_ID = "qb_user_id";
    private static final String QB_USER_LOGIN = "qb_user_login";
    private static final String QB_USER_PASSWORD = "qb_user_password";

    private final SharedPreferences sharedPreferences;

    public SharedPrefsHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("qb_user", Context.MODE_PRIVATE);
    }

    public void saveQbUser(QBUser qbUser) {
        // commit is synchronous, so a getQbUser call right after sees the new values.
        sharedPreferences.edit()
                .putInt(QB_USER_ID, qbUser.getId())
                .putString(QB_USER_LOGIN, qbUser.getLogin())
                .putString(QB_USER_PASSWORD, qbUser.getPassword())
                .commit();
    }

    public boolean hasQbUser() {
        // Checks only the login key.
        return sharedPreferences.contains(QB_USER_LOGIN);
    }

    public QBUser getQbUser() {
        // Without a saved user, the login and password come back null and the id is 0.
        QBUser user = new QBUser(sharedPreferences.getString(QB_USER_LOGIN, null),
                sharedPreferences.getString(QB_USER_PASSWORD, null));
        user.setId(sharedPreferences.getInt(QB_USER_ID, 0));
        return user;
    }
}
