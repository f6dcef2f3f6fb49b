// Stand-in for Google Mobile Ads (AdMob) NativeAd: only its Image type, which a native ad's icon
// has. The ads stand-in never delivers a native ad, so no Image is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
