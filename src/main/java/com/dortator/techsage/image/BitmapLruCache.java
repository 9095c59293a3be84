/*
 * Keeps Bitmaps in memory, keyed by URL, for Volley's ImageLoader; its getBitmap and putBitmap
 * calls go straight to the inherited get and put. Capacity and each entry's size are both counted in
 * kilobytes.
 */
package com.dortator.techsage.image;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap>
        implements com.android.volley.toolbox.ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(getDefaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * A 100x100 bitmap at 4 bytes per pixel has 400 row bytes, so 400*100/1024 gives 39 with
     * integer division, and any bitmap under 1 KB counts as 0.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public static int getDefaultCacheSize() {
        // maxMemory is in bytes, so dividing by 1024 gives KB: a 256 MB limit yields 262144 KB and
        // a default cache of 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the maximum memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        return cacheSize;
    }

}
