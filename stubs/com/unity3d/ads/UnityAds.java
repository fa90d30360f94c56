// Stand-in for Unity Ads: no ad service is reached. initialize posts its outcome to the main looper,
// failing for a blank game id, and readies the placements asked about; show() logs the shown ad and
// plays it to the end. Only what AdHelper uses.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId == null || gameId.trim().isEmpty()) {
                adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Blank game id");
                return;
            }
            Set<String> loaded = new HashSet<>(asked);
            asked.clear();
            ready.addAll(loaded);
            for (String placementId : loaded) adsListener.onUnityAdsReady(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
            return;
        }
        Log.i("UnityAds", "shown " + placementId);
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }

    /** The listener given, so that a test can play the user's part. */
    public static IUnityAdsListener getListener() {
        return listener;
    }
}
