package com.garvevik.life;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Theme look-ups
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * @return the theme the activity runs with: its own from the manifest, else the application's
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                return context.getPackageManager().getActivityInfo(
                        ((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // fall back to the application's theme
            }
        }
        return context.getApplicationInfo().theme;
    }
}
