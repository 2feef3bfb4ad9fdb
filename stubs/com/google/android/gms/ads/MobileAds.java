// Stand-in for Google Mobile Ads (Play Services, not served here). Ads never fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
