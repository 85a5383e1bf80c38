// Stand-in for Google Mobile Ads (legacy API): MobileAds. No ad service here; the stand-in never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
