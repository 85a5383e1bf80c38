// Stand-in for Google Mobile Ads (legacy API): NativeAd, base of the native ad kinds. No ad service here; the
// stand-in never fills an ad, so no instance is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
