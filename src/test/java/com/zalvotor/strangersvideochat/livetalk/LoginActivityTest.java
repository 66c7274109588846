/*
 * Drives the launcher, LoginActivity, under Robolectric. fillIn types a name and an age, picks
 * Female and taps start. Each test then checks what landed in preferences and on the web service,
 * and which activity, service or toast followed. A UserId already stored skips the form
 * altogether.
 */
package com.zalvotor.strangersvideochat.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quickblox.chat.QBChatService;
import com.zalvotor.strangersvideochat.livetalk.activities.HomeActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.LoginActivity;
import com.zalvotor.strangersvideochat.livetalk.services.CallService;
import com.zalvotor.strangersvideochat.livetalk.utils.SharedPrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity fillIn(String name, String age) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((RadioButton) activity.findViewById(R.id.female)).setChecked(true);
        ((EditText) activity.findViewById(R.id.age)).setText(age);
        activity.findViewById(R.id.start).performClick();
        return activity;
    }

    @Test
    public void launcherShowsRegistrationForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        for (int id : new int[] {R.id.username, R.id.gender, R.id.age, R.id.start}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void registersSignsInAndOpensHome() throws Exception {
        // The name holds a non-ASCII letter, &, + and #, so it survives only if the app
        // URL-encodes it. Sent raw, & would split the query, + would decode to a space and # would
        // cut the query off.
        fillIn("Zoë & Co+1 #2", "25");
        waitForStarted(HomeActivity.class);
        // Web user ids count from 1 in order of registration, and this is the test's only user.
        assertEquals("1", prefs().getString("UserId", ""));
        assertEquals("Zoë & Co+1 #2", prefs().getString("username", ""));
        assertEquals("Female", prefs().getString("gender", ""));
        assertEquals("25", prefs().getString("age", ""));
        int qbId = new SharedPrefsHelper(app()).getQbUser().getId();
        assertEquals(String.valueOf(qbId), prefs().getString("SessionID", ""));
        Intent service = shadowApp().getNextStartedService();
        // Robolectric only records the started service, so it is run by hand here to show that it
        // logs chat in.
        Robolectric.buildService(CallService.class, service).create().startCommand(0, 1);
        assertTrue(QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        // A lone space counts as no name.
        fillIn(" ", "25");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("UserId"));
        // Asking about user 1 gives status "0" (no such user), so nothing was registered on the
        // server.
        assertEquals("0", call("update_user.php?user_id=1&session_id=5").getString("status"));
    }

    @Test
    public void refusedRegistrationShowsServerMessage() throws Exception {
        // An empty age gets as far as the server, and the toast carries the server's refusal
        // message.
        LoginActivity activity = fillIn("anna", "");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please give your name, gender and age", ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp().getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedUserGoesStraightHome() throws Exception {
        prefs().edit().putString("UserId", "7").commit();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        waitForStarted(HomeActivity.class);
        assertTrue(activity.isFinishing());
    }
}
