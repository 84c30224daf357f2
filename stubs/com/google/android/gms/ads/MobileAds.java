// Stand-in for the Google Mobile Ads SDK, an ad service that is not served: initialising it
// connects to no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
