/*
 * Checks the long-press "Set as wallpaper" action under Robolectric. With storage permission, each
 * photo is exported to its own file in the Life Quote Wallpapers picture folder, registered in the
 * media store and offered to a chooser. Without permission, a rationale dialog or a permission
 * request comes first, and only a granted result goes on. When no app can take the chooser, the
 * wallpaper is set directly and a change broadcast shows a toast only once.
 */
package com.garvevik.life;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Group id of the Set as wallpaper item in the thumbnail context menu.
     */
    private static final int WALLPAPER = 1;

    /**
     * The app targets SDK 28 with legacy storage, where the media store takes a row by its DATA
     * path. Robolectric's fake media provider models scoped storage only and refuses that, so the
     * media store is left to ShadowContentResolver, which records each insert.
     */
    @BeforeClass
    public static void legacyMediaStore() {
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void defaultMediaStore() {
        // Cleared after the class so later test classes get Robolectric's default media provider.
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    private static Gallery37159 galleryWithStorage(boolean granted) {
        // Granted before the screen starts, so the app sees the permission from its first check.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        return GalleryScreen.start();
    }

    private static File exportFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Life Quote Wallpapers");
    }

    /** The file path that the chooser's media store row was made for. */
    private static String chooserFile(Gallery37159 activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        // The last insert is the one made for the action just taken.
        ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(row.getUri().toString(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        // The attach intent's data must be a row inside the table just inserted into, that is, the
        // table's URI followed by a further path segment.
        assertTrue(attach.getData().toString().startsWith(row.getUri() + "/"));
        ContentValues values = row.getContentValues();
        return values.getAsString(MediaStore.Images.Media.DATA);
    }

    @Test
    public void setAsWallpaperExportsEachPhotoToItsOwnFileForTheChooser() throws Exception {
        Gallery37159 activity = galleryWithStorage(true);

        assertTrue(activity.onContextItemSelected(GalleryScreen.contextItem(activity, 0, WALLPAPER)));
        File first = new File(chooserFile(activity));
        // The first export takes wallpaper.jpg and the next takes wallpaper1.jpg, so exporting a
        // second photo does not overwrite the first.
        assertEquals(new File(exportFolder(), "wallpaper.jpg"), first);
        assertArrayEquals(GalleryScreen.asset(activity, "photo_1.jpg"), Files.readAllBytes(first.toPath()));

        activity.onContextItemSelected(GalleryScreen.contextItem(activity, 1, WALLPAPER));
        File second = new File(chooserFile(activity));
        assertEquals(new File(exportFolder(), "wallpaper1.jpg"), second);
        assertArrayEquals(GalleryScreen.asset(activity, "photo_2.jpg"), Files.readAllBytes(second.toPath()));
    }

    @Test
    public void rationaleDialogRequestsPermissionOnlyOnItsPositiveButton() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery37159 activity = galleryWithStorage(false);

        activity.onContextItemSelected(GalleryScreen.contextItem(activity, 0, WALLPAPER));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog must not request anything.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.onContextItemSelected(GalleryScreen.contextItem(activity, 0, WALLPAPER));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The request asks for write storage with code 2, the same code the result handler is
        // called with in the next test.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionResultAppliesStoredPhotoOnlyWhenGranted() {
        Gallery37159 activity = galleryWithStorage(false);
        activity.onContextItemSelected(GalleryScreen.contextItem(activity, 2, WALLPAPER));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears the started activities so the next check sees only what the permission result
        // starts.
        shadowOf(activity).clearNextStartedActivities();

        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
        // A denied result starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granted in the shadow as well as in the result arguments, so any later permission check
        // by the app also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The stored position goes through the same export, and as this test's first export its
        // file name is wallpaper.jpg.
        assertEquals(new File(exportFolder(), "wallpaper.jpg").getPath(), chooserFile(activity));
    }

    @Test
    public void withNoChooserAppTheWallpaperIsSetAndItsChangeToastedOnce() throws Exception {
        Gallery37159 activity = galleryWithStorage(true);
        // Makes starting an intent that no activity resolves fail, as on a device with nothing to
        // handle the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.onContextItemSelected(GalleryScreen.contextItem(activity, 1, WALLPAPER));
        // The fallback has set a system wallpaper bitmap.
        assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        // The second change broadcast shows no further toast, so only one toast appears in total.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
