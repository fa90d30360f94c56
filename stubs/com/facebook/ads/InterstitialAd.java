// Stand-in for Facebook Audience Network: no ad service is reached. A load posts its outcome to the
// main looper, failing for a blank placement id; show() logs the shown ad. Only what AdHelper uses.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** The listener given, so that a test can play the user's part. */
    public InterstitialAdListener getAdListener() {
        return listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(this, new AdError("Blank placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        Log.i("Facebook", "shown " + placementId);
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
