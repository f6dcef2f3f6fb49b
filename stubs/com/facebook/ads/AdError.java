// Stand-in for Facebook Audience Network AdError: the type onError names; the ads stand-in never
// calls back, so none is ever made.
package com.facebook.ads;

public final class AdError {
    private AdError() {
    }
}
