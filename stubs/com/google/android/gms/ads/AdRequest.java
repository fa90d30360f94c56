// Stand-in for the AdMob SDK (Google Mobile Ads): no ad service is reached. Only what AdHelper uses.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
