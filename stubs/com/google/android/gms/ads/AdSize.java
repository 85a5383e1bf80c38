// Stand-in for Google Mobile Ads (legacy API): AdSize. No ad service here; the stand-in never fills an ad.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
