// Stand-in for the AdMob SDK (Google Mobile Ads): no ad service is reached. Only what AdHelper uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}

    public void onAdOpened() {}
}
