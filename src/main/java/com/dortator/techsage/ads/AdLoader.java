/*
 * Places Google Mobile Ads banners and native ads into layouts the caller passes in. Every banner
 * method follows one pattern: it builds a new AdView, adds it to the container, starts the
 * request, then attaches a listener. That listener's onAdLoaded() shows the container, and its
 * onAdFailedToLoad passes the same activity, unit and container to the next method in a chain that
 * ends in loadBanner. A true "noads" entry in the "code" preferences makes every banner method
 * return before touching the container. loadNativeAd drives a TemplateView
 * instead and switches to a banner only when its setup throws.
 */
package com.dortator.techsage.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dortator.techsage.R;

public class AdLoader {
    private static int adCounter = 0;
    private Runnable refreshRunnable;
    public int loadCount = 0;
    private boolean loaded = false;

    /**
     * Used by loadBanner so that the banner matches the display's width in density-independent
     * pixels.
     */
    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Dividing pixels by density gives dp, truncated toward zero: 1080 px at density 2.75 is
        // 392.7, which is passed on as 392.
        int adWidth = (int)(widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    /**
     * Last step of every banner chain: it adds a banner sized by getAdSize, and if that load fails
     * it hides the container instead of trying again.
     */
    public static void loadBanner(final Activity activity, final String adUnitID, final LinearLayout container){
        // A missing "noads" key reads as false, so ads show unless the key was explicitly set to
        // true.
        SharedPreferences sp = activity.getSharedPreferences("code", Context.MODE_PRIVATE);
        boolean removeAds = sp.getBoolean("noads", false);
        if (!removeAds) {
            final BaseAdView adView = new AdView(activity);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(getAdSize(activity));
            container.addView(adView);


            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdClicked() {
                                     }

                                     @Override
                                     public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                         super.onAdFailedToLoad(adError);

                                         // Hiding the container is what ends the chain, and
                                         // because GONE applies to the whole container, any
                                         // AdViews that earlier steps left there are hidden too.
                                         container.setVisibility(View.GONE);
                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         // onAdLoaded() sets the container visible, so it
                                         // shows even if it was GONE beforehand.
                                         container.setVisibility(View.VISIBLE);
                                     }
                                 });
        }


    }

    /**
     * Middle step reached from loadBannerFirst: it tries size AdSize.MEDIUM_RECTANGLE and, on
     * failure, calls loadBanner with the same arguments.
     */
    public static void loadStandardBanner(final Activity activity, final String adUnitID, final LinearLayout container){
        SharedPreferences sp = activity.getSharedPreferences("code", Context.MODE_PRIVATE);
        boolean removeAds = sp.getBoolean("noads", false);
        if (!removeAds) {
            final BaseAdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitID);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            container.addView(adView);


            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdClicked() {
                                     }

                                     @Override
                                     public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                         super.onAdFailedToLoad(adError);
                                         // The failed AdView is not removed, so each fallback adds
                                         // a new view after it; a full run of the longest chain
                                         // leaves three AdViews in the container.
                                         loadBanner(activity, adUnitID, container);
                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         container.setVisibility(View.VISIBLE);
                                     }
                                 });
        }


    }

    /**
     * Same flow as loadStandardBanner but with size AdSize.BANNER; loadNativeAd uses it as its
     * fallback, and a failure here goes one step further to loadBanner.
     */
    public static void loadBannerWithRetry(final Activity activity, final String adUnitID, final LinearLayout container){
        SharedPreferences sp = activity.getSharedPreferences("code", Context.MODE_PRIVATE);
        boolean removeAds = sp.getBoolean("noads", false);
        if (!removeAds) {
            final BaseAdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitID);
            adView.setAdSize(AdSize.BANNER);
            container.addView(adView);


            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdClicked() {
                                     }

                                     @Override
                                     public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                         super.onAdFailedToLoad(adError);
                                         loadBanner(activity, adUnitID, container);
                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         container.setVisibility(View.VISIBLE);
                                     }
                                 });
        }


    }

    /**
     * Head of the longest chain (AdSize.BANNER, then loadStandardBanner, then loadBanner).
     */
    public static void loadBannerFirst(final Activity activity, final String adUnitID, final LinearLayout container){
        SharedPreferences sp = activity.getSharedPreferences("code", Context.MODE_PRIVATE);
        boolean removeAds = sp.getBoolean("noads", false);
        if (!removeAds) { final BaseAdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitID);
            adView.setAdSize(AdSize.BANNER);
            container.addView(adView);


            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdClicked() {
                                     }

                                     @Override
                                     public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                         super.onAdFailedToLoad(adError);

                                         loadStandardBanner(activity, adUnitID, container);
                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         container.setVisibility(View.VISIBLE);
                                     }
                                 });
        }


    }

    /**
     * Shows a native ad in templateView; layout and fallbackAdUnit are used only if building or
     * starting the request throws.
     */
    public static void loadNativeAd(final Activity activity, final String adUnitID, final TemplateView templateView, final LinearLayout layout, String fallbackAdUnit){

        try {

            MobileAds.initialize(activity);
            com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(activity, adUnitID)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // Show the ad.

                            ColorDrawable background = new ColorDrawable(activity.getResources().getColor(R.color.white));

                            // The white color resource becomes the drawable handed to the style
                            // builder; the view is made visible and styled before the ad is
                            // attached.
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                            templateView.setVisibility(View.VISIBLE);
                            templateView.setStyles(styles);
                            templateView.setNativeAd(nativeAd);

                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());

            // When adLoader.isLoading() is already true right after loadAd, the template is shown at
            // once instead of waiting for onNativeAdLoaded.
            if(adLoader.isLoading()){
                templateView.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception ex){
            // Only exceptions thrown synchronously inside the try reach this block; a request that
            // fails later without throwing never triggers the banner fallback.
            try {
                templateView.setVisibility(View.GONE);
            }
            catch(Exception ix){

            }
            templateView.setVisibility(View.GONE);
            // The layout is shown before the banner is requested, so if "noads" is true the layout
            // stays visible but loadBannerWithRetry adds nothing to it.
            layout.setVisibility(View.VISIBLE);
            loadBannerWithRetry(activity, fallbackAdUnit, layout);

        }



    }

}
