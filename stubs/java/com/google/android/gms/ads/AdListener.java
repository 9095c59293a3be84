// Stand-in for the Google Mobile Ads SDK's AdListener: banner events, all no-ops until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the ad could not be loaded. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Called when an ad has been loaded (never happens here). */
    public void onAdLoaded() {
    }

    /** Called when the ad was clicked (never happens here). */
    public void onAdClicked() {
    }
}
