/*
 * Exercises AdLoader's banner and native-ad loaders on a plain Activity. container makes a fresh
 * LinearLayout the content view, and assertAdViews checks both the child count and that each child
 * is an AdView. No ad is served in these tests, so each banner call keeps adding fallback AdViews
 * until it hides the container; the counts show how long each chain is. The noads preference must
 * stop every banner call, and the native loader must show its template while leaving the banner
 * slot empty.
 */
package com.dortator.techsage.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import host.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private LinearLayout container() {
        LinearLayout container = new LinearLayout(activity);
        // Setting it as the content view attaches the container to the activity's window.
        activity.setContentView(container);
        return container;
    }

    private static void assertAdViews(int count, LinearLayout container) {
        assertEquals(count, container.getChildCount());
        for (int i = 0; i < count; i++) {
            assertTrue(container.getChildAt(i) instanceof AdView);
        }
    }

    @Test
    public void standardBannerFallsBackToTheAdaptiveBannerThenHidesTheContainer() throws Exception {
        LinearLayout container = container();
        // The first banner is added before the call returns.
        AdLoader.loadStandardBanner(activity, "unit", container);
        assertAdViews(1, container);

        // The container is hidden once the fallback banner has failed too, leaving two AdViews
        // behind.
        assertTrue(StartApp.waitFor(() -> container.getVisibility() == View.GONE));
        assertAdViews(2, container);
    }

    @Test
    public void bannerFirstRunsTheLongestChain() throws Exception {
        LinearLayout container = container();
        AdLoader.loadBannerFirst(activity, "unit", container);

        assertTrue(StartApp.waitFor(() -> container.getVisibility() == View.GONE));
        // Three AdViews show the banner-first chain tries one more banner than the standard one.
        assertAdViews(3, container);
    }

    @Test
    public void noadsPreferenceKeepsBannersOut() {
        // commit() writes synchronously, so the preference is in place before the loaders read it.
        activity.getSharedPreferences("code", 0).edit().putBoolean("noads", true).commit();
        LinearLayout container = container();
        AdLoader.loadStandardBanner(activity, "unit", container);
        AdLoader.loadBanner(activity, "unit", container);
        AdLoader.loadBannerWithRetry(activity, "unit", container);
        AdLoader.loadBannerFirst(activity, "unit", container);
        // Idling the main looper runs any posted work, so a banner added later would still be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertAdViews(0, container);
        // With ads off, the container is neither filled nor hidden.
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void nativeAdShowsTheTemplateWhileLoadingAndLeavesTheBannerSlotEmpty() {
        TemplateView template = new TemplateView(activity);
        template.setVisibility(View.GONE);
        LinearLayout banner = container();
        AdLoader.loadNativeAd(activity, "unit", template, banner, "fallback");

        // The template is made visible as soon as loading starts.
        assertEquals(View.VISIBLE, template.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertAdViews(0, banner);
    }
}
