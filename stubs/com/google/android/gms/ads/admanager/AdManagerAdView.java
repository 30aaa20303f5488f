// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView of Google Mobile Ads
// (play-services-ads), which no registry here serves. A view that layouts can hold and code can
// create; it keeps its sizes and unit id, serves no ad (it stays empty, so it takes no room) and
// never throws.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public final class AdManagerAdView extends FrameLayout {

    private AdSize[] adSizes;
    private String adUnitId;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /** The first size set, or null when none is. */
    public AdSize getAdSize() {
        return adSizes != null && adSizes.length > 0 ? adSizes[0] : null;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Serves no ad: there is no ad server here. */
    public void loadAd(AdManagerAdRequest adRequest) {
    }

    /** Holds no ad, so there is nothing to release. */
    public void destroy() {
    }
}
