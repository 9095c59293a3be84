// Stand-in for the Google Mobile Ads SDK's NativeAd: a loaded native ad (never created here).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
