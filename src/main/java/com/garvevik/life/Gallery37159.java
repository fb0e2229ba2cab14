/*
 * Shows one asset folder's photos as a thumbnail grid and lets the user open a photo, set it as
 * wallpaper or share it. onCreate sizes the columns from the display, wires the RecyclerView to
 * ThumbnailAdapter and registers a wallpaper-change receiver that onDestroy removes. Each holder
 * forwards taps to openPhotoDetail and builds a context menu whose group ID picks the action and
 * whose item ID carries the photo index. Wallpaper first needs storage write permission, then
 * streams the asset into WallpaperManager or exports it for a chooser; sharing passes a
 * FileAssetProvider URI.
 */
package com.garvevik.life;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity class for gallery index Gallery37159
 */
public class Gallery37159 extends AndromoActivity implements PhotoSelectionListener {
    /*
     * UI elements declared here.
     */
    protected RecyclerView recyclerView;
    /**
     * Chosen in onCreate from layoutStyle: a grid with columnCount columns or a single-column
     * list.
     */
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    /*
     * Permission request code
     */
    int permissionRequestCode;

    /**
     * Fixed when the class loads; when false no wallpaper menu entry is added and the wallpaper
     * methods do nothing.
     */
    private static boolean allowWallpaper = (
            !WallpaperSupport.isDisabled()
    );

    /**
     * Together with allowWallpaper it also decides whether thumbnails get a context menu at all.
     */
    private static boolean allowShare = true;

    private static NavigationHelper navHelper = new NavigationHelper();
    /**
     * -1 means the theme is not resolved yet; onCreate fills it from ThemeUtils.
     */
    int themeId = -1;

    private int lastPosition = -1;
    /**
     * Holds the photo index between the context-menu choice and the asynchronous permission
     * result, so applyWallpaper can still run after the grant.
     */
    private int selectedPosition;
    /**
     * Set just before the wallpaper is written directly, so the receiver toasts success only for a
     * change this activity started; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Pixel width of each grid cell after onCreate balances the columns; it is also the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    /**
     * Number of grid columns, computed in onCreate as the display width over the target thumbnail
     * width, rounded up.
     */
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a linear list.
     */
    private int layoutStyle = 1;

    /**
     * Inner class so it can read and reset the activity's pending flag; any wallpaper change seen
     * while the flag is set counts as success.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(
                        context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    /**
     * Copy a photo asset to external storage so that another (wallpaper-handling)
     * application can load it.
     *
     * @param selectedPosition the selected photo position in the asset store to save
     * @param forWallpaper whether the photo is to be used as a wallpaper, affects file name creation
     * @return The asset image resource as an on-disk file URI, or null when the copy fails
     */
    private Uri exportPhotoToStorage(int selectedPosition, boolean forWallpaper) {
        // An empty string comes back when the photo's array entry is empty, and then nothing is
        // exported.
        String wallpaperAssetPath = this.photoAssetPath(selectedPosition);

        if(wallpaperAssetPath != "") {
            File wallpaperFile = null;
            Uri wallpaperUri = Uri.parse(wallpaperAssetPath);

            if(wallpaperUri != null) {

                // The last segment of the asset path is the photo's file name, e.g. photo.jpg for
                // Gallery37159/gallery_0/photo.jpg, and its extension becomes the suffix.
                final String wallpaperFileName = wallpaperUri.getLastPathSegment();
                String suffix = wallpaperFileName.substring(wallpaperFileName.lastIndexOf("."));
                String namePrefix = wallpaperFileName;

                // For wallpaper use the prefix becomes wallpaper with the original extension kept;
                // otherwise the asset's own name is the prefix, with image.jpg as the fallback
                // when the name is empty.
                if(forWallpaper) {
                    if(wallpaperFileName != null && !"".equals(wallpaperFileName)) {
                        suffix = wallpaperFileName.substring(wallpaperFileName.lastIndexOf("."));
                        namePrefix = "wallpaper";
                    } else {
                        namePrefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if(wallpaperFileName != null && !"".equals(wallpaperFileName)) {
                        // leave as is
                    } else {
                        namePrefix = "image";
                        suffix = ".jpg";
                    }
                }

                final File targetPathDir;

                // API 8 and later have a public Pictures directory accessor; older releases build
                // the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetPathDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Life Quote Wallpapers");
                } else {
                    targetPathDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator +
                                    "Pictures" + File.separator + "Life Quote Wallpapers");
                }

                // mkdirs also creates missing parent folders; if creation fails, the copy below
                // raises IOException and the method returns null.
                if (!targetPathDir.exists()) {
                    targetPathDir.mkdirs();
                }

                String outputPath = targetPathDir.getAbsolutePath();
                if (outputPath != null) {
                    // Picks the first free name in the folder, so an earlier export is never
                    // overwritten.
                    outputPath = uniqueFilePath(outputPath, namePrefix, suffix);
                }

                final Uri result;

                if (outputPath != null) {
                    result = Uri.parse(outputPath);
                    if(result != null) {
                        wallpaperFile = new File(result.getPath());
                    }
                }
                else {
                    result = null;
                }
                //
                // Copy the asset out to the target file
                //
                if (wallpaperFile != null) {
                    try {
                        // Streams the asset's bytes into the new file; openFd needs the asset
                        // stored uncompressed, and any read or write failure makes the method
                        // return null.
                        copyAssetToFile(getResources().getAssets().openFd(wallpaperAssetPath), wallpaperFile);

                        // Asks the media scanner to index the new file so that gallery apps and
                        // the media provider can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return result;
            }
        }
        // An empty asset path yields null, which chooseWallpaperAction reports as a wallpaper
        // failure.
        return null;
    }

    /**
     *
     * @param context the context to use
     * @param mediaFile File to find media URI for
     * @return The media provider URI for the file, inserted if the file exists but is not known yet
     */
    private static Uri mediaUriForFile(Context context, File mediaFile) {
        final Uri externalContentUri =
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolver = context.getContentResolver();

        final String path = mediaFile.getAbsolutePath();

        // Looks up the image row whose DATA column equals the file's absolute path.
        final Cursor cursor = resolver.query(
                externalContentUri,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                        path
                }, null);

        try {
            // A known file reuses its row ID, e.g. ID 42 gives EXTERNAL_CONTENT_URI/42. An unknown
            // but existing file gets a new row holding only its path, and the insert returns that
            // row's URI. Otherwise the result is null.
            if(cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(externalContentUri, String.valueOf(id));
            } else if(mediaFile.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        externalContentUri, values);
            }
        }
        finally {
            // The cursor is closed on every path, including the early returns above.
            if (cursor != null) cursor.close();
        }

        return null;
    }

    /**
     *
     * @param basePath path to store file in
     * @param namePart prefix of the file name to use
     * @param suffix suffix of file name, usually an extension
     * @return A file:// URI string for a file name not yet in use
     */
    private static String uniqueFilePath(String basePath, String namePart, String suffix) {
        // Tries the bare name first, then on each collision appends 1, 2, ... before the suffix,
        // e.g. wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg.
        String tempName = namePart + suffix;

        // Only used when tempName is unavailable
        int addNum = 0;

        File next = new File(basePath, tempName);

        while (next.exists()) {
            addNum += 1;
            tempName = namePart + addNum + suffix;
            next = new File(basePath, tempName);
        }

        return "file://" + basePath + File.separator + tempName;
    }

    /**
     * Write an arbitrary asset to a file
     * @param asset the asset to convert
     * @param target The file to create
     * @throws IOException if reading or writing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            // Copies in 8 KB chunks until read signals end of stream with -1; each pass writes
            // only the bytes actually read.
            final byte[] buffer = new byte[8192];
            int read;

            input = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Input is closed before output; closing the buffered output flushes its last chunk,
            // so a failure here is rethrown rather than swallowed.
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the asset path for a photo
     *
     * @param index Photo index, the position in the photo files array
     * @return the path to the requested photo
     */
    private String photoAssetPath(int index) {

        String[] fileNames;
        String baseName;

        // The list is read on each call; the index must lie within the array or the lookup throws
        // ArrayIndexOutOfBoundsException.
        fileNames = getResources().getStringArray(R.array.Gallery37159_photo_files);
        baseName = "Gallery37159/gallery_0/";
        if(fileNames[index] == "") {
            return "";
        }
        // ThumbnailAdapter joins the same folder prefix to its thumbnail names, so the two paths
        // must stay in step.
        return baseName + fileNames[index];
    }

    /**
     * Handle the platform cases for setting the image as wallpaper
     *
     * @param selectedPosition input value of the index to use for the item to apply as wallpaper
     */
    private void applyWallpaper(int selectedPosition) {
        if(allowWallpaper) {
            // Below API 9, unless AmazonWallpaper.requiresChooser is true, the asset is streamed
            // straight into WallpaperManager; other devices take the export-and-chooser route.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !AmazonWallpaper.requiresChooser()) {

                String wallpaperAssetPath = this.photoAssetPath(selectedPosition);

                if (wallpaperAssetPath != "") {
                    try {
                        // Raised before setStream so that the WALLPAPER_CHANGED broadcast, which
                        // can arrive as soon as the wallpaper changes, finds it set.
                        wallpaperPending = true;

                        InputStream wallpaperStream = this.getResources().getAssets().open(wallpaperAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                        finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream fails.
                            wallpaperStream.close();
                        }

                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(
                                this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Returns here even when the path was empty, so these devices never reach the
                // chooser route.
                return;
            }
            chooseWallpaperAction(selectedPosition);
        }
    }

    /**
     * Exports the photo to shared storage, finds or creates its media store URI and offers it
     * through an ACTION_ATTACH_DATA chooser, so the user picks the app that applies it.
     */
    private void chooseWallpaperAction(int position) {
        if (allowWallpaper) {

            String wallpaperAssetPath = this.photoAssetPath(position);

            if(wallpaperAssetPath != "") {

                // allowWallpaper is always true at this point, so the export uses the wallpaper
                // file name.
                Uri wallpaperUri = exportPhotoToStorage(position, allowWallpaper);
                if (wallpaperUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                // Chooser targets receive a media store content URI rather than the raw file path.
                final Uri imageUri = mediaUriForFile(this,
                        new File(wallpaperUri.getPath()));

                if(imageUri != null) {

                    final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open that URI while it handles the request.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser and the chosen app in a task of their own.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooserIntent);
                        return;
                    }
                    catch(ActivityNotFoundException e) {
                        // When nothing can handle the chooser, AmazonWallpaper.open is used if
                        // AmazonWallpaper.isAvailable is true; otherwise the wallpaper is set
                        // directly, as applyWallpaper does on old devices.
                        if (AmazonWallpaper.isAvailable()) {
                            AmazonWallpaper.open(this);
                        } else {

                            try {
                                if (wallpaperAssetPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream wallpaperStream = this.getResources().getAssets().open(wallpaperAssetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                        }
                                        finally {
                                            wallpaperStream.close();
                                        }

                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                                this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // ignore
                                return;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Open the detail view for a photo
     * @param photoIndex Index of the photo item to display
     */
    @Override
    public final void openPhotoDetail(int photoIndex) {

        try {
            // Looked up by name, so the index works whether or not the detail activity class
            // exists; a missing class leaves the tap without effect.
            Class detailActivityClass = Class.forName("com.garvevik.life.Gallery37159_Content");

            Intent detailIntent = new Intent(this, detailActivityClass);
            // If the detail activity is already in the task, the activities above it are cleared
            // instead of a second copy being stacked.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity receives the tapped position in the index_position extra.
            detailIntent.putExtra("index_position", photoIndex);

            ActivityLauncher.start(this, detailIntent);

        }
        catch (ClassNotFoundException e) {
            // Nothing to do when no detail view is defined
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Uses the same string resource as the toolbar title set in onCreate.
        return getString(R.string.Gallery37159_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);   
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.canNavigateUp(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item ID carries the adapter position set in onCreateContextMenu, and the group ID
        // picks the action: 1 wallpaper, 3 share; -1 is RecyclerView's NO_POSITION, and such items
        // go to the superclass.
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                {
                    if(allowWallpaper) {
                        // Request code 2 links the later onRequestPermissionsResult back to this
                        // wallpaper request, and selectedPosition keeps the photo until then.
                        permissionRequestCode = 2;
                        selectedPosition = index;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String message = getString(R.string.file_save_permission_request);
                                // The listener requests the permission again only when the user
                                // presses OK; Cancel just closes the dialog.
                                PermissionRationaleListener rationaleListener = new PermissionRationaleListener(this);
                                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                                .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, rationaleListener)
                                        .setNegativeButton(android.R.string.cancel, rationaleListener);

                                alert.create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted
                            applyWallpaper(selectedPosition);
                        }
                    }
                    break;
                }
                // Group 2 is never added to the menu here, so this case only consumes the event.
                case 2:
                {
                    break;
                }
                case 3: // Share
                {
                    Intent mainShareIntent = null;

                    if (allowShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        String sharedAssetPath;

                        // Sharing copies nothing to storage: the receiving app reads the asset
                        // through a FileAssetProvider content URI whose path is the asset path.
                        shareIntent.setType("image/jpeg");
                        sharedAssetPath = this.photoAssetPath(index);

                        if (sharedAssetPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garvevik.life.provider.FileAssetProvider/"+ sharedAssetPath));
                            mainShareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (mainShareIntent != null) {
                        this.startActivity(mainShareIntent);
                    }
                    break;
                }
                default: {
                    return (super.onContextItemSelected(item));
                }
            }
            // Handled groups consume the event, including a share that started nothing because the
            // path was empty.
            return true;
        }
        else {
            return (super.onContextItemSelected(item));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper action can run, so the success toast cannot be missed.
        final IntentFilter filter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeUtils.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery37159_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if(this.recyclerView != null) {

            final int imageWidth;

            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // The target thumbnail width is a third of the shorter screen side.
            imageWidth = Math.min(
                    display.getWidth() / 3, display.getHeight() / 3);

            columnWidth = imageWidth;
            // Column count is the display width over that target, rounded up, and the width is
            // then shared out evenly. E.g. 1920x1080: target 360, and 1920/360 = 5.33 rounds up to
            // 6 columns of 320 px; 1080x1920 gives exactly 3 columns of 360.
            columnCount = display.getWidth() / this.columnWidth;
            if (columnCount < display.getWidth() / (double) columnWidth) columnCount++;
            columnWidth = display.getWidth() / columnCount; // Balance column sizes

            // A fixed size lets RecyclerView skip re-measuring itself when the item contents
            // change.
            this.recyclerView.setHasFixedSize(true);

            // Use a linear layout manager, or calculate how many columns there should be in grid layout
            //
            switch(layoutStyle) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);

            // The adapter gets the balanced column width as the square thumbnail size and this
            // activity as the tap listener.
            this.adapter = new ThumbnailAdapter(this, columnWidth, this);

            if(layoutStyle == 1) {
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // Add ad
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));

    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);  
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Add ad
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate always registers the receiver, so this call has a matching registration to
        // remove.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 2, the wallpaper storage request, is handled here; a denial leaves the
        // wallpaper unset without any message.
        switch (requestCode) {
            case 2: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    applyWallpaper(selectedPosition);

                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail file array and reports positions to
     * the listener as photo indexes, so that array must line up with the photo array
     * photoAssetPath reads.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        final private LayoutInflater inflater;
        private ImageLoader imageLoader = null;

        Resources resources;

        int thumbnailFilesResId = R.array.Gallery37159_photo_index_files;
        String[] thumbnailFiles;

        private int thumbnailSize;
        private PhotoSelectionListener listener;

        public ThumbnailAdapter(Context context, int thumbnailSize, PhotoSelectionListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.thumbnailFiles = this.resources.getStringArray(thumbnailFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.thumbnailFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) vh;
            if(holder != null &&
               holder.thumbnail != null) {

                // Thumbnail names share the folder prefix of the full-size photos.
                String assetPath = "Gallery37159/gallery_0/" + this.thumbnailFiles[position];
                ImageFetchTask fetchTask =
                        new ImageFetchTask(holder.thumbnail, assetPath);

                // The tag records the asset path the view is waiting for and is cleared once a
                // cached image is set.
                holder.thumbnail.setTag(assetPath);

                // Show the image at once when the loader already has it
                BitmapDrawable cachedImage = this.imageLoader.load(assetPath, fetchTask);
                // Without a cached image the tag stays set and the image is left to fetchTask.
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            // Every holder gets the adapter's single square size and listener.
            return new ThumbnailHolder(view, thumbnailSize, this.listener);
        }

        /**
         * Static, so it reads the activity's static flags but reaches the activity only through
         * the listener.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoSelectionListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoSelectionListener listener) {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);

                // With both actions disabled no context menu listener is set, and a long press
                // opens no menu.
                if (allowWallpaper || allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces a square cell of thumbnailSize by thumbnailSize pixels.
                    this.thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View view) {

                if(this.listener != null) {
                    // The adapter position doubles as the photo index that the detail activity
                    // receives.
                    int index = getAdapterPosition();
                    this.listener.openPhotoDetail(index);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(allowWallpaper) {
                    // The group ID selects the action in onContextItemSelected and the item ID
                    // carries the position; order 0 keeps the entries in insertion order.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if(allowShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
