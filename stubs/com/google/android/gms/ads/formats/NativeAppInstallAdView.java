// Stand-in for Google Mobile Ads (legacy API): NativeAppInstallAdView, a NativeAdView with a media view.
// No ad service here; the stand-in never fills an ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view is dropped here; the real ad view keeps it to show the ad's media.
     */
    public void setMediaView(MediaView view) {
    }
}
