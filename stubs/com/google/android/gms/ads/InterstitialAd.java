// Stand-in for the AdMob SDK (Google Mobile Ads): no ad service is reached. A load posts its outcome
// to the main looper, failing for a blank ad unit id; show() logs the shown ad. Only what AdHelper uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId = "";
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener given, so that a test can play the user's part. */
    public AdListener getAdListener() {
        return listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !adUnitId.trim().isEmpty();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(1);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("AdMob", "shown " + adUnitId);
        if (listener != null) listener.onAdOpened();
    }
}
