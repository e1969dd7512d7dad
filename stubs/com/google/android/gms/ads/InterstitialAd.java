// Stand-in for the ad service: no ads are fetched and no network is used.
// An interstitial is ready once loaded; showing it uses it up and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This marks the ad ready at once and never calls onAdLoaded, unlike the real class, which
     * loads asynchronously over the network.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This calls onAdClosed right away, while the real ad shows full screen and reports closing
     * only when the user dismisses it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
