// Stand-in for Google Mobile Ads (legacy API): VideoController of a native ad. No ad service here; the stand-in
// never fills an ad, so there is never video content.
package com.google.android.gms.ads;

public class VideoController {

    /**
     * The callbacks are not kept here, so onVideoEnd never fires, unlike the real controller.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
