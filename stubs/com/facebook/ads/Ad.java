// Stand-in for Facebook Audience Network Ad: the type the ad callbacks name. The ads stand-in never
// fills and never calls back.
package com.facebook.ads;

public interface Ad {
}
