// Stand-in for Facebook Audience Network InterstitialAdListener: the ads stand-in never calls it.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
