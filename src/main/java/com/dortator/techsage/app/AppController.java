package com.dortator.techsage.app;

import android.app.Application;
import android.text.TextUtils;

import c.c.a.s;
import c.c.a.t;

import com.android.volley.toolbox.d0;
import com.android.volley.toolbox.q;
import com.dortator.techsage.image.BitmapLruCache;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private t requestQueue;
    private q imageLoader;
    private static AppController instance;

    /**
     * instance is assigned only in onCreate, so this returns null until the application object has
     * been created.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public t getRequestQueue() {
        // Created on first use and reused by every later call.
        if (requestQueue == null) {
            requestQueue = d0.a(getApplicationContext());
        }

        return requestQueue;
    }

    public q getImageLoader() {
        // Called only for its side effect: requestQueue must be set before it is passed to the
        // loader below.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new q(this.requestQueue,
                    new BitmapLruCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(s<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.V(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    public <T> void addToRequestQueue(s<T> req) {
        req.V(TAG);
        getRequestQueue().a(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Skipped when no queue exists yet; this method never creates one.
        if (requestQueue != null) {
            requestQueue.f(tag);
        }
    }
}
