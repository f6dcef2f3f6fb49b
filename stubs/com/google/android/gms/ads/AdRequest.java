// Stand-in for Google Mobile Ads (AdMob) AdRequest: an empty request; the ads stand-in never fills.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
