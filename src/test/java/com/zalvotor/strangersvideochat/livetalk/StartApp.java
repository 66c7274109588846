/*
 * Opens the launcher under Robolectric and dumps its view tree to standard output. print walks the
 * decor view depth-first, writing each view's simple class name and any TextView text in quotes,
 * with two more spaces of indent per level.
 */
package com.zalvotor.strangersvideochat.livetalk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotor.strangersvideochat.livetalk.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not a test): the stub web service and the launcher under Robolectric,
 * printing the screen it shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Stub web service: " + server.url());
        print(Robolectric.setupActivity(LoginActivity.class).getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        // Because the instanceof test sits in the loop condition, a view that is not a group runs
        // no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
