/*
 * Drives the calling flow end to end against the stub server: a search finds or misses a waiting
 * user, an open call chats both ways and hangs up, and ChatAdapterVideo draws text, emoji and
 * sticker rows. QBChatService is one shared instance, so chatUser switches which QuickBlox user
 * the test acts as. openCall sets up the shared call state directly instead of going through a
 * search.
 */
package com.zalvotor.strangersvideochat.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.zalvotor.strangersvideochat.livetalk.activities.CallActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.Constant;
import com.zalvotor.strangersvideochat.livetalk.activities.OpponentsActivity;
import com.zalvotor.strangersvideochat.livetalk.adapters.ChatAdapterVideo;
import com.zalvotor.strangersvideochat.livetalk.models.ChatMessage;
import com.zalvotor.strangersvideochat.livetalk.utils.WebRtcSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CallTest extends AppTestBase {

    private static void chatUser(int id) {
        QBChatService.getInstance().login(qbUser(id));
    }

    private CallActivity openCall() throws Exception {
        // Throughout these tests the app user has QuickBlox id 1001 and the partner is 1002.
        prefs().edit().putString("UserId", register("anna", 1001)).commit();
        // A search as user id 1 leaves someone on the stub's waiting list, which
        // hangUpClosesSession later expects close_session to clear.
        call("find_user.php?user_id=1");
        chatUser(1001);
        // Set by hand, as OpponentsActivity would on a match, because the fragment reads it when
        // its view is built.
        Constant.strother_username = "bella";
        WebRtcSessionManager.getInstance(app()).setCurrentSession(QBRTCClient.getInstance(app())
                .createNewSessionWithOpponents(List.of(1002), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO));
        // The intent has no extra, so CallActivity treats the call as outgoing and starts it.
        return Robolectric.setupActivity(CallActivity.class);
    }

    private static int gravity(ListAdapter adapter, int position, View convertView) {
        // Masked to the horizontal bits, so vertical gravity on the bubble does not affect the
        // comparison. RIGHT marks this user's messages and LEFT the partner's.
        return ((LinearLayout) adapter.getView(position, convertView, null).findViewById(R.id.bubble_layout_parent))
                .getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void findsWaitingStrangerAndCalls() throws Exception {
        // The partner searches first while nobody is waiting, so she waits, and the app user's
        // later search matches her.
        String bella = register("bella", 1002);
        call("find_user.php?user_id=" + bella);
        prefs().edit().putString("UserId", register("anna", 1001)).commit();
        Robolectric.setupActivity(OpponentsActivity.class);
        // Blocks until the find reply arrives and OpponentsActivity starts CallActivity.
        Intent intent = waitForStarted(CallActivity.class);
        assertEquals(bella, Constant.strother_userid);
        QBRTCSession session = WebRtcSessionManager.getInstance(app()).getCurrentSession();
        assertEquals(List.of(1002), session.getOpponents());
        // Built with the same intent, whose false incoming flag makes onCreate start the session.
        CallActivity callActivity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        assertEquals(QBRTCTypes.QBRTCSessionState.QB_RTC_SESSION_STARTED, session.getState());
        assertEquals("bella", ((TextView) callActivity.findViewById(R.id.opponent_name)).getText().toString());
    }

    @Test
    public void nobodyWaitingShowsMessage() throws Exception {
        prefs().edit().putString("UserId", register("anna", 1001)).commit();
        Robolectric.setupActivity(OpponentsActivity.class);
        // With nobody waiting the reply has status "0", so the service's message is toasted and no
        // call starts.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Nobody is free yet, please wait", ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp().getNextStartedActivity());
    }

    @Test
    public void chatsWithPartner() throws Exception {
        CallActivity activity = openCall();
        List<String> partnerGot = new ArrayList<>();
        // The listener is registered while acting as 1002. Switching back to 1001 before the send
        // makes 1001 the sender, as the expected "1001: hi" shows.
        chatUser(1002);
        QBChatService.getInstance().addMessageListener((sender, body) -> partnerGot.add(sender + ": " + body));
        chatUser(1001);
        ((EditText) activity.findViewById(R.id.message)).setText("hi");
        activity.findViewById(R.id.send).performClick();
        assertEquals(List.of("1001: hi"), partnerGot);
        chatUser(1002);
        // Sent as 1002 to 1001; the fragment's listener adds it as the partner's message.
        QBChatService.getInstance().sendMessage(1001, "hello");
        ListAdapter chat = ((ListView) activity.findViewById(R.id.chat_list)).getAdapter();
        // Two rows: the sent "hi" on the right, then the received "hello" on the left.
        assertEquals(2, chat.getCount());
        assertEquals(Gravity.RIGHT, gravity(chat, 0, null));
        assertEquals(Gravity.LEFT, gravity(chat, 1, null));
    }

    @Test
    public void hangUpClosesSession() throws Exception {
        CallActivity activity = openCall();
        QBRTCSession session = WebRtcSessionManager.getInstance(app()).getCurrentSession();
        activity.findViewById(R.id.hangup).performClick();
        // The click goes through hangUpCurrentSession: the session is closed and the activity
        // finishes before the close_session reply is toasted.
        assertEquals(QBRTCTypes.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(activity.isFinishing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Session Closed", ShadowToast.getTextOfLatestToast());
        // Taken off the waiting list: the next searcher waits instead of being matched.
        assertEquals("0", call("find_user.php?user_id=" + register("cara", 1003)).getString("status"));
    }

    @Test
    public void chatAdapterDrawsTextEmojiAndSticker() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Six messages: plain text from each side, an emoji and a sticker whose assets exist, and
        // two bodies with image suffixes that the loop expects to be drawn as text.
        ChatAdapterVideo adapter = new ChatAdapterVideo(activity, new ArrayList<>(List.of(
                new ChatMessage("hi", true), new ChatMessage("yo.", false),
                new ChatMessage("smile.emoji", true), new ChatMessage("heart.sticker", false),
                new ChatMessage("typed.emoji", false), new ChatMessage("typed.sticker", true))));
        View mine = adapter.getView(0, null, null);
        assertEquals("hi", ((TextView) mine.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.emoji).getVisibility());
        assertEquals(Gravity.RIGHT, gravity(adapter, 0, null));
        assertEquals(Gravity.LEFT, gravity(adapter, 1, null));
        // An .emoji body shows the emoji view, hides the text and drops the bubble background.
        View emoji = adapter.getView(2, null, null);
        assertEquals(View.VISIBLE, emoji.findViewById(R.id.emoji).getVisibility());
        assertEquals(View.GONE, emoji.findViewById(R.id.message_text).getVisibility());
        assertEquals(null, emoji.findViewById(R.id.bubble_layout).getBackground());
        // Reusing the emoji row's view checks that a sticker row hides the emoji view again.
        View sticker = adapter.getView(3, emoji, null);
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.sticker).getVisibility());
        assertEquals(View.GONE, sticker.findViewById(R.id.emoji).getVisibility());
        assertEquals(Gravity.LEFT, gravity(adapter, 3, null));
        // Recycling the sticker view back into a text row must show the text and hide the sticker.
        View recycled = adapter.getView(0, sticker, null);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.message_text).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.sticker).getVisibility());
        // Without its asset, a body with an image suffix is drawn as text, also in an image row.
        for (int typed = 4; typed < 6; typed++) {
            // convertView is row 2 or row 3, an emoji or sticker row, to check that a text row
            // resets it.
            View row = adapter.getView(typed, adapter.getView(typed - 2, null, null), null);
            assertEquals(typed == 4 ? "typed.emoji" : "typed.sticker",
                    ((TextView) row.findViewById(R.id.message_text)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.message_text).getVisibility());
            assertEquals(View.GONE, row.findViewById(typed == 4 ? R.id.emoji : R.id.sticker).getVisibility());
            // Gravity follows isMine: row 4 is the partner's and row 5 is this user's.
            assertEquals(typed == 4 ? Gravity.LEFT : Gravity.RIGHT, gravity(adapter, typed, row));
        }
    }
}
