// Stand-in for the ad service: no ads are fetched and no network is used.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
