// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads (play-services-ads), which no
// registry here serves. Only the sizes the app names; the stand-in ad view shows no ad of any size.
package com.google.android.gms.ads;

public final class AdSize {

    /** 320x50. */
    public static final AdSize BANNER = new AdSize();
    /** 320x100. */
    public static final AdSize LARGE_BANNER = new AdSize();
    /** 300x250. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
