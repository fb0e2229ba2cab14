package com.garvevik.life;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The one shared loader of asset images: a memory cache of decoded images, filled by
 * ImageFetchTask in the background.
 */
public final class ImageLoader {
    private static ImageLoader instance = null;

    /**
     * Decoded images by asset path, sized in KiB to an eighth of the app's memory class.
     */
    final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        cache = new LruCache<String, BitmapDrawable>(activityManager.getMemoryClass() * 1024 / 8) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable image) {
                return Math.max(1, image.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param assetPath the image's path in the app's assets
     * @param task decodes the image when it is not cached yet
     * @return the cached image, or null while the task decodes it in the background
     */
    public BitmapDrawable load(String assetPath, ImageFetchTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            task.execute();
        }
        return cached;
    }
}
