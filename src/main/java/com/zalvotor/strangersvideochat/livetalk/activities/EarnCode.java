/*
 * Adds a banner AdView to a given layout and creates interstitial ads, loading an interstitial
 * only while the shared Constant flag allows it. FullScreenAdsTimer later reopens that flag on the
 * main thread.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the app's banner and full-screen ads.
 */
public class EarnCode {
    // How long after a full-screen ad the next one may load.
    static final int FULL_ADS_PAUSE = 60000;

    public void loadGoogleBannerAds(Activity activity, View layout) {
        // layout must be a ViewGroup, or the cast below throws ClassCastException.
        AdView adView = new AdView(activity);
        ((ViewGroup) layout).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad is loaded only while Constant.IS_FULL_ADS_RUNNABLE is "onWork".
     */
    public InterstitialAd loadGooglemInterstitialAds(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        if (Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return interstitialAd;
    }

    public void FullScreenAdsTimer() {
        // Posted to the main looper, so the flag is written on the UI thread after 60000 ms. The
        // timer only sets the flag back to "onWork"; it never clears it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.IS_FULL_ADS_RUNNABLE = "onWork";
            }
        }, FULL_ADS_PAUSE);
    }
}
