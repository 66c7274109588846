/*
 * Base for Robolectric tests: before each test it starts a StubWebService, points
 * Constant.BasicUrl at it and resets shared static state, and it stops the server afterwards.
 * Helpers talk to the stub directly, wait on the main looper for asynchronous replies, and reach
 * the application's started activities and preferences.
 */
package com.zalvotor.strangersvideochat.livetalk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.zalvotor.strangersvideochat.livetalk.activities.Constant;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import webservice.StubWebService;

/**
 * Starts the stub web service for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubWebService server;

    @Before
    public void startServer() throws Exception {
        // SpotsDialog animates for ever; a paused choreographer lets the looper go idle.
        ShadowChoreographer.setPaused(true);
        server = new StubWebService(0);
        Constant.BasicUrl = server.url();
        // Static state lives on across tests in one JVM, so the ad flag is reset to its starting
        // value.
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        QBChatService.getInstance().login(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper for 10 ms of its clock and sleeps 10 ms, giving the
        // stub server's reply time to arrive. The 500 rounds bound the wait, and the final
        // assertion fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the next started activity and checks that it is of the given class. */
    protected static Intent waitForStarted(Class<?> activity) throws InterruptedException {
        waitFor(() -> shadowApp().peekNextStartedActivity() != null);
        // get, unlike peek, removes the intent, so the next call sees the next started activity.
        Intent intent = shadowApp().getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected JSONObject call(String request) throws Exception {
        // Reads the whole reply and parses it as JSON; the stream is closed even when parsing
        // throws.
        try (InputStream in = new URL(server.url() + request).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** Registers a user on the stub server with the given QuickBlox id and returns its user id. */
    protected String register(String name, int qbId) throws Exception {
        // The name is not URL-encoded, so callers pass plain names. The two calls mirror
        // LoginActivity's sign-up and session update.
        String id = call("new_user.php?username=" + name + "&gender=Female&age=30").getString("user_id");
        call("update_user.php?user_id=" + id + "&session_id=" + qbId);
        return id;
    }

    protected static QBUser qbUser(int id) {
        QBUser user = new QBUser("user" + id, "secret");
        user.setId(id);
        return user;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static ShadowApplication shadowApp() {
        return shadowOf(app());
    }

    protected static SharedPreferences prefs() {
        // The same file the app uses for its user, opened with mode 0, which is MODE_PRIVATE.
        return app().getSharedPreferences("user_name", 0);
    }
}
