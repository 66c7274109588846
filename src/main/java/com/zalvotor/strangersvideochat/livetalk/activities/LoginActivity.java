/*
 * Runs the first-start flow as a chain of web requests. The start button sends the sign-up
 * request; setResponse stores the reply and creates the QuickBlox account; setResponseUpdate
 * stores the session id, starts CallService and opens home. The "user_name" preferences hold the
 * app's user, and SharedPrefsHelper holds the QuickBlox login between the two replies.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.services.CallService;
import com.zalvotor.strangersvideochat.livetalk.utils.SharedPrefsHelper;

import java.util.UUID;

/**
 * The launcher: registers a new user (NEW_USER), signs them up in QuickBlox and stores that id as
 * their session id (UPDATE_USER). A registered user goes straight to HomeActivity.
 */
public class LoginActivity extends Activity {
    EditTextCustom username, age;
    RadioGroup gender;
    SharedPreferences pref;
    SharedPrefsHelper sharedPrefsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("user_name", MODE_PRIVATE);
        sharedPrefsHelper = new SharedPrefsHelper(this);
        // A stored UserId means sign-up finished earlier, so the screen is skipped before any
        // layout is set.
        if (!pref.getString("UserId", "").equals("")) {
            openHome();
            return;
        }
        setContentView(R.layout.login);
        username = (EditTextCustom) findViewById(R.id.username);
        age = (EditTextCustom) findViewById(R.id.age);
        gender = (RadioGroup) findViewById(R.id.gender);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every later screen shows the name's first letter, so a name is required.
                String name = username.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any choice other than the female button, including no choice at all, sends
                // "Male".
                String strgender = gender.getCheckedRadioButtonId() == R.id.female ? "Female" : "Male";
                WebAPIHelper helper = new WebAPIHelper(Constant.NEW_USER, LoginActivity.this, true);
                // Only the name is URL-encoded; gender is one of two fixed words, and age is sent
                // as typed.
                helper.callRequest("new_user.php?username=" + Uri.encode(name) + "&gender=" + strgender + "&age=" + age.getText());
            }
        });
    }

    public void setResponse(int requestCode, DataContainer dataContainer) {
        // Any status other than "1" shows the service's message and stops the chain here, with
        // nothing stored.
        if (!dataContainer.status.equals("1")) {
            Toast.makeText(this, dataContainer.msg, Toast.LENGTH_LONG).show();
            return;
        }
        pref.edit().putString("UserId", dataContainer.user_id)
                .putString("username", dataContainer.username)
                .putString("userprofile", dataContainer.profile)
                .putString("gender", dataContainer.gender)
                .putString("age", dataContainer.age)
                .commit();
        // The QuickBlox login is derived from the service's id, so user_id "7" gives "livetalk_7",
        // and a fresh random UUID is the password. The returned user's id becomes the session_id
        // sent next.
        QBUser qbUser = QBUsers.signUp(new QBUser("livetalk_" + dataContainer.user_id, UUID.randomUUID().toString()));
        // Saved before the update request, because setResponseUpdate reads the user back from
        // SharedPrefsHelper to log in.
        sharedPrefsHelper.saveQbUser(qbUser);
        WebAPIHelper helper = new WebAPIHelper(Constant.UPDATE_USER, this, true);
        helper.callRequest("update_user.php?user_id=" + dataContainer.user_id + "&session_id=" + qbUser.getId());
    }

    public void setResponseUpdate(int requestCode, DataContainer dataContainer) {
        if (!dataContainer.status.equals("1")) {
            Toast.makeText(this, dataContainer.msg, Toast.LENGTH_LONG).show();
            return;
        }
        pref.edit().putString("SessionID", dataContainer.SessionID).commit();
        CallService.start(this, sharedPrefsHelper.getQbUser());
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
