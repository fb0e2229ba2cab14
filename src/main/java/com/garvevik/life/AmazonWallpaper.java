package com.garvevik.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Wallpaper handling on devices made by Amazon, which need the chooser and have their own
 * wallpaper picker.
 */
public final class AmazonWallpaper {
    private AmazonWallpaper() {
    }

    private static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean requiresChooser() {
        return isAmazonDevice();
    }

    public static boolean isAvailable() {
        return isAmazonDevice();
    }

    /**
     * Opens the device's wallpaper picker
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
