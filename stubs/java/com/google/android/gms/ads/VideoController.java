package com.google.android.gms.ads;

/** Stands in for Google Mobile Ads' VideoController (never handed out: no native ad loads here). */
public abstract class VideoController {
    public abstract boolean hasVideoContent();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
