// Stand-in for Google Mobile Ads (AdMob) AdSize: a banner size that the ads stand-in never uses.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
