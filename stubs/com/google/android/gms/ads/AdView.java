// Stand-in for Google Mobile Ads (not served here): a banner view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Loads nothing here, unlike Google Mobile Ads, which fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
