/*
 * Loads Ad Manager banner ads into an activity's existing ad views, or into a new view added as a
 * ListView footer. The banner loaders look up views by id in the activity the context refers to.
 * They build a fresh request for each view. If a view's id is not in the layout, the resulting
 * NullPointerException is caught and ignored, so that view is skipped. The footer helpers finish
 * by loading the activity's own banner through initializeAds.
 */
package cris.icms.ntes;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class AdHelper {
    /**
     * Either id may be null to skip that slot. The context must be an AppCompatActivity: a failed
     * cast throws ClassCastException, which the NullPointerException handlers do not catch.
     */
    public static void initializeAds(Context context, @Nullable Integer mId, @Nullable Integer mId2) {
        if (mId != null) {
            try {
                AdManagerAdView mAdView = ((AppCompatActivity) context).findViewById(mId);
                // Create an ad request.
                AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
                // Start loading the ad in the background.
                if(mAdView.getAdSize() != null || mAdView.getAdUnitId()!=null)mAdView.loadAd(adManagerAdRequest);
            } catch (NullPointerException ignored) {
            }
        }
        if (mId2 != null) {
            try {
                AdManagerAdView mAdView2 = ((AppCompatActivity) context).findViewById(mId2);
                // The second slot is made visible before its request is built. The first slot
                // keeps whatever visibility its layout gives it.
                mAdView2.setVisibility(View.VISIBLE);
                AdManagerAdRequest adManagerAdRequest2 = new AdManagerAdRequest.Builder().build();
                if(mAdView2.getAdSize() != null || mAdView2.getAdUnitId()!=null)mAdView2.loadAd(adManagerAdRequest2);
            } catch (NullPointerException ignored) {
            }
        }
    }

    public static void initializeAdsNew(Context context, @Nullable Integer mId, @Nullable Integer mId2) {
        if (mId != null) {
            try {
                AdManagerAdView mAdView = ((AppCompatActivity) context).findViewById(mId);
                // Unlike initializeAds, the first slot is given two allowed sizes before loading,
                // so the served ad may be either size.
                mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER);
                // Create an ad request.
                AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
                // Start loading the ad in the background.
                if(mAdView.getAdSize() != null || mAdView.getAdUnitId()!=null)mAdView.loadAd(adManagerAdRequest);
            } catch (NullPointerException ignored) {
            }
        }
        if (mId2 != null) {
            try {
                AdManagerAdView mAdView2 = ((AppCompatActivity) context).findViewById(mId2);
                mAdView2.setVisibility(View.VISIBLE);
                AdManagerAdRequest adManagerAdRequest2 = new AdManagerAdRequest.Builder().build();
                if(mAdView2.getAdSize() != null || mAdView2.getAdUnitId()!=null)mAdView2.loadAd(adManagerAdRequest2);
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * id is a string resource id holding the ad unit, not a view id. Any exception while building
     * the footer is swallowed, but the activity banner below still loads.
     */
    public static void addFooterAd(ListView myListView, int id) {
        try {
            Context context = myListView.getContext();
            AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.BANNER);
            adView.setAdUnitId(context.getString(id));
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            myListView.removeFooterView(adView);
            // The footer becomes the last row of the list and scrolls with it.
            myListView.addFooterView(adView);
            if(adView.getAdSize() != null || adView.getAdUnitId()!=null)adView.loadAd(adRequest);
        } catch (Exception ignored) {
        }
        // The list's context must be the activity holding R.id.publisherAdView; if that layout
        // lacks the view, nothing loads.
        initializeAds(myListView.getContext(), R.id.publisherAdView, null);
    }

    /**
     * Same as addFooterAd, except the activity banner loaded afterwards is publisherAdView1.
     */
    public static void addFooterAd1(ListView myListView, int id) {
        try {
            Context context = myListView.getContext();
            AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.BANNER);
            adView.setAdUnitId(context.getString(id));
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            myListView.removeFooterView(adView);
            myListView.addFooterView(adView);
            if(adView.getAdSize() != null || adView.getAdUnitId()!=null)adView.loadAd(adRequest);
        } catch (Exception ignored) {
        }
        // Same rule as in addFooterAd, applied to R.id.publisherAdView1.
        initializeAds(myListView.getContext(), R.id.publisherAdView1, null);
    }
}
