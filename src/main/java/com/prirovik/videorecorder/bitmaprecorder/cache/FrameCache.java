package com.prirovik.videorecorder.bitmaprecorder.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded frames by key, bounded in bytes. Evicted bitmaps are not recycled: effects may still
 * draw them.
 */
public class FrameCache {
    private final LruCache<String, Bitmap> cache;

    /**
     * maxBytes counts bytes, because sizeOf returns the byte count. Example: 8 MiB holds two
     * 1280x720 ARGB_8888 frames of 3,686,400 bytes each.
     */
    public FrameCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A bitmap larger than maxBytes is evicted again right after put.
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // A failed decode is not cached, so the next lookup tries the file again.
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public int getMaxSize() {
        return cache.maxSize();
    }

    public void clear() {
        cache.evictAll();
    }
}
