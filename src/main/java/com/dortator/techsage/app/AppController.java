/*
 * Application subclass that exposes itself through a static instance and lazily builds one shared
 * Volley request queue, plus an image loader with a BitmapLruCache on top of it. The instance is
 * set in onCreate, so getInstance returns null before the application has been created. Requests
 * added here are tagged, by default with the class's simple name, so cancelPendingRequests can
 * drop them as a group.
 */
package com.dortator.techsage.app;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dortator.techsage.image.BitmapLruCache;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        // The queue, and with it the host setting, is read once on the first call; later changes
        // to the property have no effect.
        if (requestQueue == null) {
            // The "techsage.host" setting, when set, sends every request to that host with its
            // path and query kept; unset, each request goes to its own URL.
            final String host = System.getProperty("techsage.host");
            requestQueue = host == null ? Volley.newRequestQueue(getApplicationContext())
                    : Volley.newRequestQueue(getApplicationContext(), new HurlStack(url -> {
                        Uri uri = Uri.parse(url);
                        return host + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
                    }));
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so requestQueue is non-null when the ImageLoader is built on it.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue,
                    new BitmapLruCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Nothing is cancelled if no call has created the queue yet.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
