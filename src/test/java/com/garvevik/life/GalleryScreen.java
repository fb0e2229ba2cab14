/*
 * Drives the gallery screen in Robolectric tests. It starts the screen, reaches its grid,
 * thumbnails and long-press menu items, and waits for images decoded in the background. It also
 * reads photo bytes straight from the gallery's asset folder, so tests can compare them with what
 * the app hands out.
 */
package com.garvevik.life;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Test helpers: the gallery as a user sees it
 */
final class GalleryScreen {
    private GalleryScreen() {
    }

    static Gallery37159 start() {
        return Robolectric.buildActivity(Gallery37159.class).setup().get();
    }

    static RecyclerView grid(Gallery37159 activity) {
        return activity.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(Gallery37159 activity, int position) {
        // Positions are child indexes of the grid, which match adapter positions only while
        // nothing has scrolled.
        return grid(activity).getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Runs the main looper until the view shows an image, or gives up after two seconds. */
    static void waitForImage(ImageView view) throws InterruptedException {
        // Sleeping lets the background decode finish, and idling the looper then runs its posted
        // result; 100 tries of 20 ms make up the two seconds.
        for (int tries = 0; tries < 100 && view.getDrawable() == null; tries++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The item of the thumbnail's context menu (a long-press) in the given group. */
    static MenuItem contextItem(Gallery37159 activity, int position, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Fills the menu as a long-press would, through the view's own context-menu creation,
        // without dispatching a touch.
        grid(activity).getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) return menu.getItem(i);
        }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    static byte[] read(InputStream input) throws IOException {
        // The given stream is closed once it has been drained.
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    static byte[] asset(Gallery37159 activity, String name) throws IOException {
        return read(activity.getAssets().open("Gallery37159/gallery_0/" + name));
    }
}
