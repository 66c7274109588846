/*
 * Drives UpdatePrifileActivity under Robolectric for a registered Anna. open stores her id and
 * name in preferences and starts the screen. saveAndWaitForHome types NEW_NAME, taps start, and
 * checks that the name was stored and that HomeActivity took over. The tests cover saving with and
 * without a picked photo, the letter tile shown when there is no photo, and a save that fails
 * because the web service was stopped.
 */
package com.zalvotor.strangersvideochat.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotor.strangersvideochat.livetalk.activities.HomeActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.UpdatePrifileActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateProfileTest extends AppTestBase {
    /** A name that reaches the server whole only when it is encoded. */
    private static final String NEW_NAME = "Zoë & Co+1 #2";

    private UpdatePrifileActivity open() throws Exception {
        prefs().edit().putString("UserId", register("anna", 1001)).putString("username", "anna").commit();
        return Robolectric.setupActivity(UpdatePrifileActivity.class);
    }

    private void saveAndWaitForHome(UpdatePrifileActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.username)).setText(NEW_NAME);
        activity.findViewById(R.id.start).performClick();
        waitForStarted(HomeActivity.class);
        assertEquals(NEW_NAME, prefs().getString("username", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesNewName() throws Exception {
        saveAndWaitForHome(open());
        // Without a picked photo the saved profile is the empty string, not absent.
        assertEquals("", prefs().getString("userprofile", null));
        // user_id=1 is Anna, the only registered user. update_user.php answers with her stored
        // username, which shows that the server received the encoded name whole.
        assertEquals(NEW_NAME, call("update_user.php?user_id=1&session_id=1001").getString("username"));
    }

    @Test
    public void savesPickedPhoto() throws Exception {
        UpdatePrifileActivity activity = open();
        activity.findViewById(R.id.imageView).performClick();
        // The tap starts the picker for a result; Robolectric records that intent, and
        // receiveResult answers it as if a file had been chosen.
        Intent picker = shadowApp().getNextStartedActivity();
        // The picked image is the app's own drawable, read from the source tree.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/profile.png"))));
        saveAndWaitForHome(activity);
        String photo = prefs().getString("userprofile", "");
        // A saved photo is the URL the upload returned under the service's uploads/ path, and
        // fetching it must give back bytes.
        assertTrue(photo, photo.startsWith(server.url() + "uploads/"));
        try (InputStream in = new URL(photo).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void showsLetterTileWithoutPhotoAndGoesBack() throws Exception {
        UpdatePrifileActivity activity = open();
        TextView tile = activity.findViewById(R.id.pofiletext);
        assertEquals(View.VISIBLE, tile.getVisibility());
        // The tile shows the first letter of the stored name in capitals.
        assertEquals("A", tile.getText().toString());
        assertEquals("anna", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        activity.findViewById(R.id.backbutton).performClick();
        waitForStarted(HomeActivity.class);
    }

    @Test
    public void opensWithoutSavedName() throws Exception {
        prefs().edit().putString("UserId", register("anna", 1001)).commit();
        UpdatePrifileActivity activity = Robolectric.setupActivity(UpdatePrifileActivity.class);
        // With no stored username the tile text is empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.pofiletext)).getText().toString());
    }

    @Test
    public void failedSaveClosesSpinnerAndTells() throws Exception {
        UpdatePrifileActivity activity = open();
        // Stopping the server makes the save request fail.
        server.stop();
        activity.findViewById(R.id.start).performClick();
        // The check runs straight after the tap with no waiting, so the progress dialog must
        // already be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Once the failure toast appears, the dialog is gone, the old name is kept and the screen
        // stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("anna", prefs().getString("username", ""));
        assertFalse(activity.isFinishing());
    }
}
