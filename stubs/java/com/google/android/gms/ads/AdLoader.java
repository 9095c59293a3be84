// Stand-in for the Google Mobile Ads SDK's AdLoader: a native ad loader that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private boolean loading;

    private AdLoader() {
    }

    /**
     * Starts a load that finds no ad, so the native ad listener is never called. isLoading() reports
     * true until the load has finished on the main thread.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    /** Whether a load is still in progress. */
    public boolean isLoading() {
        return loading;
    }

    /** Builds a loader; its arguments are not needed, since no ad is ever delivered. */
    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
