/*
 * Home screen: hosts HistoryFragment in R.id.container and offers two buttons, one leading to
 * UpdatePrifileActivity and one to the stranger search in OpponentsActivity.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.fragments.HistoryFragment;

/**
 * Shows the call history, with ways to edit the profile and to find a stranger.
 */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Added only on first creation, because on recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HistoryFragment()).commit();
        }
        findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, UpdatePrifileActivity.class));
                // Home is finished when leaving, so it is not kept on the back stack under the
                // next screen.
                finish();
            }
        });
        findViewById(R.id.find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpponentsActivity.start(HomeActivity.this, false);
                finish();
            }
        });
    }
}
