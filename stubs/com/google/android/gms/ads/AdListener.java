// Stand-in for Google Mobile Ads (legacy API): AdListener. No ad service here; the stand-in never fills an ad,
// so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
