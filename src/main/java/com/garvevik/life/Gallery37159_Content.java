/*
 * Shows one photo of the gallery at full size. The "index_position" extra picks a file name from
 * the gallery's photo list, and that file is decoded from the gallery's asset folder into the
 * photo view. Up leads to the first screen named in activity_001_classes, whenever that array is
 * non-empty.
 */
package com.garvevik.life;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of gallery Gallery37159: the photo at "index_position", in full
 */
public class Gallery37159_Content extends AndromoActivity {
    private static NavigationHelper navHelper = new NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to 0, the first photo.
        int index = getIntent().getIntExtra("index_position", 0);
        String[] fileNames = getResources().getStringArray(R.array.Gallery37159_photo_files);
        ImageView photo = findViewById(R.id.photo);
        // The try-with-resources block closes the asset stream whether decoding succeeds or not;
        // an unreadable asset leaves the view empty.
        try (InputStream input = getAssets().open("Gallery37159/gallery_0/" + fileNames[index])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(input));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_detail_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37159_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_001_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // This is true when the parent array is non-empty; the style argument plays no part.
        return navHelper.canNavigateUp(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
