// Stand-in for the ad service: no ads are fetched and no network is used.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The stub ignores both arguments, whereas the real call starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
