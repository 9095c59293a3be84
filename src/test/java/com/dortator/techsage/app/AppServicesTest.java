/*
 * Checks the AppController singleton's Volley request queue and image loader, and the app's own
 * image.ImageLoader helpers, against the file host. The queue test sends two requests for the same
 * feed, tags one and cancels it right away; the untagged one must answer while the tagged one
 * finishes without reaching either listener. The Volley loader must return the served 64-pixel
 * image and keep it cached, and the helper methods must put a drawable in each ImageView.
 */
package com.dortator.techsage.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dortator.techsage.R;
import com.dortator.techsage.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import host.StartApp;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Test
    public void queueReachesTheHostAndCancelsByTag() throws Exception {
        StartApp.startHost();
        AppController app = AppController.getInstance();
        List<JSONArray> kept = new ArrayList<>();
        // dropAnswered is set by either of the dropped request's listeners and must stay false.
        AtomicBoolean dropAnswered = new AtomicBoolean();
        // dropFinished is set by the queue's finished listener, which also fires for a request
        // that was cancelled.
        AtomicBoolean dropFinished = new AtomicBoolean();
        JsonArrayRequest drop = new JsonArrayRequest("https://files.example/cloud/menu.json",
                r -> dropAnswered.set(true), e -> dropAnswered.set(true));
        app.getRequestQueue().addRequestFinishedListener(r -> {
            // The cast to Object compares the finished request with drop by identity across their
            // differing generic types.
            if ((Object) r == drop) dropFinished.set(true);
        });
        app.addToRequestQueue(drop, "drop");
        // The kept request has no tag, so cancelling "drop" does not touch it.
        app.addToRequestQueue(new JsonArrayRequest("https://files.example/cloud/menu.json", kept::add, null));
        // Cancelling straight after adding, before the response arrives, is what keeps the dropped
        // request's listeners silent.
        app.cancelPendingRequests("drop");

        // Waiting for both conditions ensures the dropped request has been fully processed while
        // the kept one answered.
        assertTrue(StartApp.waitFor(() -> kept.size() == 1 && dropFinished.get()));
        assertEquals("Telemensagens (reserva)", kept.get(0).getJSONObject(0).getString("title"));
        assertFalse(dropAnswered.get());
    }

    @Test
    public void imageLoaderFetchesFromTheHostAndKeepsTheBitmap() throws Exception {
        String url = StartApp.startHost().address + "/img/natal.png";
        com.android.volley.toolbox.ImageLoader loader = AppController.getInstance().getImageLoader();
        List<Bitmap> got = new ArrayList<>();
        loader.get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean immediate) {
                // Volley's ImageLoader can call onResponse straight away with a null bitmap while
                // the fetch is still pending, so only real bitmaps are kept.
                if (response.getBitmap() != null) got.add(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        assertTrue(StartApp.waitFor(() -> !got.isEmpty()));
        assertEquals(64, got.get(0).getWidth());
        // Width and height 0 are the same unscaled size the get call used, so they address the
        // same cache entry.
        assertTrue(loader.isCached(url, 0, 0));
    }

    @Test
    public void glideShowsPlainRoundedAndPlaceholderImages() throws Exception {
        String url = StartApp.startHost().address + "/img/natal.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView plain = view(activity);
        ImageView rounded = view(activity);
        ImageView placeholder = view(activity);
        // The third argument is passed as an empty string to both helpers.
        ImageLoader.loadImage(activity, url, "", plain);
        ImageLoader.loadRoundedImage(activity, url, "", rounded);
        ImageLoader.loadWithPlaceholder(activity, R.drawable.bt_ouvir, placeholder);

        assertTrue(StartApp.waitFor(() -> plain.getDrawable() != null && rounded.getDrawable() != null));
        // The placeholder view shows the bt_ouvir drawable itself, loaded from that resource with
        // no network fetch.
        assertEquals(R.drawable.bt_ouvir, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    /**
     * The fixed 64 by 64 layout params give the loaders a target size without attaching the view
     * to a window.
     */
    private static ImageView view(Activity activity) {
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return view;
    }
}
