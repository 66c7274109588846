/*
 * Drives HomeActivity's call history under Robolectric against the local web service. Users are
 * registered and paired through find_user.php so that history rows exist, and the viewer's id is
 * stored under UserId before the activity opens. openAnnasHistory and callBellaAgain build the
 * scene of Anna with two past partners, and tapStartOnEmptyHistory builds the scene of a user with
 * none. The two call tests differ only in whether QBChatService is logged in before the call
 * button is tapped.
 */
package com.zalvotor.strangersvideochat.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.zalvotor.strangersvideochat.livetalk.activities.CallActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.Constant;
import com.zalvotor.strangersvideochat.livetalk.activities.HomeActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.OpponentsActivity;
import com.zalvotor.strangersvideochat.livetalk.services.CallService;
import com.zalvotor.strangersvideochat.livetalk.utils.SharedPrefsHelper;
import com.zalvotor.strangersvideochat.livetalk.utils.WebRtcSessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTestBase {
    private String anna, bella;

    /** Anna was matched with Bella (who has a photo), then with Cara; Anna's home opens. */
    private HomeActivity openAnnasHistory() throws Exception {
        anna = register("anna", 1001);
        bella = register("bella", 1002);
        String cara = register("cara", 1003);
        // A non-empty profile URL gives Bella an image entry in the strip, while Cara keeps the
        // empty profile of a new user and gets a letter tile.
        call("update_userNew.php?username=bella&user_id=" + bella + "&profile=" + server.url() + "photo");
        // On each pass Anna finds nobody waiting and is queued, then the partner's call takes her
        // off the queue and adds one history row for each side. Bella goes first, so her row and
        // her page come first.
        for (String partner : new String[] {bella, cara}) {
            call("find_user.php?user_id=" + anna);
            call("find_user.php?user_id=" + partner);
        }
        prefs().edit().putString("UserId", anna).commit();
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // History arrives from a web request, so the pager has no pages right after setup.
        waitFor(() -> pager.getChildCount() > 0);
        return activity;
    }

    @Test
    public void listsPartnerWhoClearedTheName() throws Exception {
        anna = register("anna", 1001);
        bella = register("bella", 1002);
        // A username= with no value sets Bella's name to the empty string, so her letter tile must
        // be empty too.
        call("update_userNew.php?username=&user_id=" + bella);
        call("find_user.php?user_id=" + anna);
        call("find_user.php?user_id=" + bella);
        prefs().edit().putString("UserId", anna).commit();
        ViewPager pager = Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals("", ((TextView) pager.getChildAt(0).findViewById(R.id.pofiletext)).getText().toString());
    }

    /** Taps the call button of Anna's first page, Bella's. */
    private HomeActivity callBellaAgain() throws Exception {
        HomeActivity activity = openAnnasHistory();
        ViewGroup firstPage = (ViewGroup) ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        assertEquals("bella", ((TextView) firstPage.findViewById(R.id.username)).getText().toString());
        // The call button on a history page has the id purchase.
        firstPage.findViewById(R.id.purchase).performClick();
        return activity;
    }

    @Test
    public void showsHistoryAndTapSelectsPage() throws Exception {
        HomeActivity activity = openAnnasHistory();
        ViewGroup strip = activity.findViewById(R.id.horizontalScrollViewItemContainer);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof CircleImageView);
        assertEquals("C", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        // The pager is checked moving forward and back, so a pager that never leaves page 0 cannot
        // pass.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        strip.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** Opens a new user's empty history and taps its start button. */
    private ActivityController<HomeActivity> tapStartOnEmptyHistory() throws Exception {
        prefs().edit().putString("UserId", register("anna", 1001)).commit();
        // The controller is kept so that leavingBeforeTheDelayOpensNothing can pause, stop and
        // destroy the activity.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View start = home.get().findViewById(R.id.start);
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.nodata).getVisibility());
        start.performClick();
        return home;
    }

    @Test
    public void emptyHistoryStartsFindingAStranger() throws Exception {
        HomeActivity activity = tapStartOnEmptyHistory().get();
        waitForStarted(OpponentsActivity.class);
        assertEquals("offWork", Constant.IS_FULL_ADS_RUNNABLE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() throws Exception {
        tapStartOnEmptyHistory().pause().stop().destroy();
        // idleFor advances the paused main looper's clock by two seconds and runs whatever falls
        // due, so a delayed start left pending after destroy would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowApp().getNextStartedActivity());
    }

    @Test
    public void callsPastPartnerAgain() throws Exception {
        // The chat login is what lets the call go ahead; qbUser(1001) matches the number Anna was
        // registered with.
        QBChatService.getInstance().login(qbUser(1001));
        HomeActivity activity = callBellaAgain();
        waitForStarted(CallActivity.class);
        QBRTCSession session = WebRtcSessionManager.getInstance(activity).getCurrentSession();
        // The opponent is Bella's QuickBlox id, the 1002 she was registered with, while
        // Constant.strother_userid holds her web user id.
        assertEquals(List.of(1002), session.getOpponents());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, session.getConferenceType());
        assertEquals(bella, Constant.strother_userid);
        assertEquals("bella", Constant.strother_username);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callAgainWithoutChatLogsInFirst() throws Exception {
        new SharedPrefsHelper(app()).saveQbUser(qbUser(1001));
        HomeActivity activity = callBellaAgain();
        assertEquals(activity.getString(R.string.dlg_signal_error), ShadowToast.getTextOfLatestToast());
        // Robolectric only records started services, so CallService is built from the recorded
        // intent and run by hand to show that it logs chat in.
        Robolectric.buildService(CallService.class, shadowApp().getNextStartedService()).create().startCommand(0, 1);
        assertTrue(QBChatService.getInstance().isLoggedIn());
        // The call is not placed after the login: no activity opens and home stays open.
        assertNull(shadowApp().getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
