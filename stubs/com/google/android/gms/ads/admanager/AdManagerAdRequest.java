// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdRequest of Google Mobile Ads
// (play-services-ads), which no registry here serves. A request carries nothing; no ad is asked for.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
