/*
 * Checks the gallery end to end under Robolectric with native graphics, so decoded images have
 * real pixels. It covers the launcher entry and title, the grid's column count and thumbnail
 * sizes, the image cache and its tag check against recycled views, and the tap that opens a photo
 * and its Up path back.
 */
package com.garvevik.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Before
    public void emptyCache() {
        // The loader is a process-wide singleton, so its cache would carry images from one test
        // into the next; emptying it makes each test start with nothing cached.
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
    }

    /** The placeholders are red, green and blue: the index of the centre pixel's strongest channel. */
    private static int centreColour(ImageView view) {
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int colour = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        int[] channels = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        int strongest = 0;
        // Ties go to the earlier channel, so a grey pixel counts as red.
        for (int i = 1; i < 3; i++) if (channels[i] > channels[strongest]) strongest = i;
        return strongest;
    }

    @Test
    public void launcherActivityStartsWithTitleAndGrid() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.garvevik.life");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(Gallery37159.class.getName(), launcher.activityInfo.name);

        Gallery37159 activity = GalleryScreen.start();
        ActionBar toolbar = activity.getSupportActionBar();
        assertEquals("Gallery", toolbar.getTitle());
        // There is no Up arrow because the gallery is a top-level screen.
        assertEquals(0, toolbar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(GalleryScreen.grid(activity).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void gridShowsEachPhotosThumbnailInComputedColumns() throws Exception {
        Gallery37159 activity = GalleryScreen.start();
        RecyclerView grid = GalleryScreen.grid(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Worked example: a 480 by 800 display gives a side of 480 / 3 = 160, then ceil(480 / 160)
        // = 3 columns, each 160 px wide.
        int side = Math.min(display.getWidth(), display.getHeight()) / 3;
        int columns = (int) Math.ceil(display.getWidth() / (double) side);

        assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Expects the three placeholder photos, each bound to a child view.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = GalleryScreen.thumbnail(activity, i);
            GalleryScreen.waitForImage(thumbnail);
            assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
            // Photo i is red, green or blue in turn, so the centre colour proves each thumbnail
            // shows its own photo.
            assertEquals(i, centreColour(thumbnail));
        }
    }

    @Test
    public void rebindTakesCachedImageAtOnceAndClearsTag() throws Exception {
        Gallery37159 activity = GalleryScreen.start();
        GalleryScreen.waitForImage(GalleryScreen.thumbnail(activity, 0));
        RecyclerView grid = GalleryScreen.grid(activity);

        // Binds the third row's holder to position 0, whose thumbnail is already cached because
        // the first thumbnail finished loading above.
        activity.adapter.onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(2)), 0);

        ImageView rebound = GalleryScreen.thumbnail(activity, 2);
        assertSame(ImageLoader.getInstance(activity).cache.get("Gallery37159/gallery_0/photo_1_thumb.jpg"),
                rebound.getDrawable());
        // A cached image is shown straight away and the tag is cleared, so no fetch still running
        // for the view's old asset can replace it.
        assertNull(rebound.getTag());
    }

    @Test
    public void fetchLeavesViewReboundToAnotherAsset() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String asset = "Gallery37159/gallery_0/photo_1.jpg";
        // The view is tagged with another asset, as if it had been recycled while this fetch runs.
        view.setTag("Gallery37159/gallery_0/photo_2.jpg");

        ImageFetchTask task = new ImageFetchTask(view, asset);
        // The cache was emptied before the test, so load starts the task and returns null.
        assertNull(loader.load(asset, task));
        task.get(); // its result is posted to the main looper by now
        ShadowLooper.idleMainLooper();

        assertTrue(loader.cache.get(asset) != null);
        // The decoded image is cached, but the tag mismatch keeps it off the view.
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOnThumbnailOpensThatPhotoWithUpBackToGallery() throws Exception {
        Gallery37159 gallery = GalleryScreen.start();
        // Taps the second thumbnail, index 1.
        GalleryScreen.grid(gallery).getChildAt(1).performClick();

        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery37159_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        Gallery37159_Content content = Robolectric.buildActivity(Gallery37159_Content.class, detail).setup().get();
        // Photo index 1 is the green placeholder.
        assertEquals(1, centreColour(content.findViewById(R.id.photo)));
        ActionBar toolbar = content.getSupportActionBar();
        // The detail screen has a parent, so its Up arrow shows.
        assertFalse((toolbar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);

        // Pressing Up starts the gallery, the first parent class name, and finishes the detail
        // screen.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Gallery37159.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
