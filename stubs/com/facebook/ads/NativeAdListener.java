// Stand-in for Facebook Audience Network NativeAdListener: the ads stand-in never calls it.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
