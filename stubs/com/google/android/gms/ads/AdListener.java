// Stand-in for Google Mobile Ads (AdMob) AdListener: the ads stand-in never fills and never calls
// back, so nothing here is ever called. It only gives the app's listeners their methods.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
