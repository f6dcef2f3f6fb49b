// Stand-in for Facebook Audience Network AdSize: a banner size the ads stand-in never uses.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
