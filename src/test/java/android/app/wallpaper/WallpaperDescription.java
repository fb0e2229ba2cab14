package android.app.wallpaper;

/**
 * Host fix for Robolectric 4.18.1 on SDK 35: its ShadowWallpaperManager names this SDK 36 class
 * in method signatures, which SDK 35's android-all lacks, so WallpaperManager could not load.
 * Only the name is needed; nothing on SDK 35 calls those methods.
 */
public final class WallpaperDescription {
}
