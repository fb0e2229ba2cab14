package com.garvevik.life;

/**
 * The app's switch for the "Set as wallpaper" action
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean isDisabled() {
        return false;
    }
}
