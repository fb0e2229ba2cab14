/*
 * Checks the long-press Share action and the content providers behind shared and exported photos.
 * Each shared photo gets its own URI under the asset provider's authority, and that URI reads back
 * the asset's bytes and answers name, size and type queries. A missing asset fails with its URI in
 * the message. A file written to the export folder gets a FileProvider URI that reads back.
 */
package com.garvevik.life;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Group id of the Share item in the thumbnail context menu.
     */
    private static final int SHARE = 3;

    /** The photo's URI that "Share" hands to the chooser. */
    private static Uri share(Gallery37159 activity, int position) {
        // Selecting the item must start a chooser wrapping an ACTION_SEND of a JPEG, whose stream
        // extra is the URI returned.
        activity.onContextItemSelected(GalleryScreen.contextItem(activity, position, SHARE));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareSendsEachPhotosOwnUriThatReadsBackItsBytes() throws Exception {
        Gallery37159 activity = GalleryScreen.start();
        ContentResolver resolver = activity.getContentResolver();

        Uri second = share(activity, 1);
        // Position 1 maps to photo_2.jpg, because photo file numbers start at 1.
        assertEquals("content://com.garvevik.life.provider.FileAssetProvider/Gallery37159/gallery_0/photo_2.jpg",
                second.toString());
        assertArrayEquals(GalleryScreen.asset(activity, "photo_2.jpg"), GalleryScreen.read(resolver.openInputStream(second)));
        assertArrayEquals(GalleryScreen.asset(activity, "photo_3.jpg"),
                GalleryScreen.read(resolver.openInputStream(share(activity, 2))));
    }

    @Test
    public void queryGivesNameSizeAndType() throws Exception {
        Gallery37159 activity = GalleryScreen.start();
        Uri photo = share(activity, 0);

        try (Cursor row = activity.getContentResolver().query(photo, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(GalleryScreen.asset(activity, "photo_1.jpg").length,
                    row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", activity.getContentResolver().getType(photo));
    }

    @Test
    public void missingAssetNamesTheUri() throws Exception {
        Gallery37159 activity = GalleryScreen.start();
        Uri missing = Uri.parse("content://com.garvevik.life.provider.FileAssetProvider/Gallery37159/gallery_0/none.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message must carry the whole URI that was asked for.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void exportedFileGetsAFileProviderUriThatReadsBack() throws Exception {
        Gallery37159 activity = GalleryScreen.start();
        // Points Robolectric's public storage at its external storage directory, so the Pictures
        // folder resolves to a place the test can create and write.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Life Quote Wallpapers");
        folder.mkdirs();
        File exported = new File(folder, "wallpaper.jpg");
        byte[] photo = GalleryScreen.asset(activity, "photo_1.jpg");
        Files.write(exported.toPath(), photo);

        // getUriForFile maps only files inside paths the provider declares, so this also checks
        // that the export folder is among them.
        Uri uri = FileProvider.getUriForFile(activity, "com.garvevik.life.fileprovider", exported);
        assertEquals("com.garvevik.life.fileprovider", uri.getAuthority());
        assertArrayEquals(photo, GalleryScreen.read(activity.getContentResolver().openInputStream(uri)));
    }
}
