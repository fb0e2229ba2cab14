/*
 * Exposes files packed in the application's assets to other apps through content URIs. onCreate
 * caches the AssetManager, and the open and query methods each turn the URI path, minus its
 * leading slash, into an asset path. openAssetFile and openTypedAssetFile hand back a descriptor
 * onto the asset itself. query reports the asset's name, size and a fixed JPEG type in a one-row
 * cursor. Insert, delete and update change nothing and report no rows.
 */
package com.garvevik.life;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Pseudo-content provider that allows an application to pass arbitrary
 * app assets to other applications without first going through a
 * special unpacking process.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; the open and query methods dereference it, so they rely on onCreate having
     * run first.
     */
    private AssetManager assets = null;

    /**
     * Builds the localized error text, with the URI filled into the string resource, that every
     * open failure reports.
     */
    private static String openFailureMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri
        );
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // not supported
        return (0);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same JPEG type whatever the asset's real extension; query puts the
        // same value in its MIME column.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // not supported
        return (null);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        if(path != null && path.length() > 0) {
            path = path.substring(1); // Skip leading slash
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed or
                // missing asset raises IOException, which is rethrown as FileNotFoundException,
                // the failure type providers report.
                return assets.openFd(path);
            }
            catch (IOException e) {
                throw new FileNotFoundException(openFailureMessage(uri));
            }
        }
        else {
            // An empty or absent path cannot name an asset, so it fails the same way.
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are ignored; the asset is resolved exactly as in
        // openAssetFile.
        String path = uri.getPath();
        if(path != null && path.length() > 0) {
            path = path.substring(1); // Skip leading slash
            try {
                return assets.openFd(path);
            }
            catch (IOException e) {
                throw new FileNotFoundException(openFailureMessage(uri));
            }
        }
        else {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Zero doubles as 'size unknown': it stays zero when the path is empty or the asset cannot
        // be opened, and also when the asset really is empty.
        long assetSize = 0;
        String path = uri.getPath();
        if(path != null && path.length() > 0) {
            path = path.substring(1); // Skip leading slash
            try {
                // The descriptor is opened only to read its length and is closed straight after; a
                // close failure is ignored because the length is already known.
                final AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    assetSize = fd.getLength();
                    try {
                        fd.close();
                    }
                    catch (IOException e) {
                        // ignore
                    }
                }
            }
            catch (IOException e) {
                // ignore
                assetSize = 0;
            }
        }

        // With an unknown size the SIZE column is left out rather than filled with 0, so clients
        // see no size instead of an empty file.
        final String[] columns = assetSize == 0 ?
                new String[] {
                        OpenableColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                } : new String[] {
                        OpenableColumns.DISPLAY_NAME,
                        OpenableColumns.SIZE,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                };

        final MatrixCursor result = new MatrixCursor(columns);
        // The single row uses the URI's last segment as both display name and data value, e.g.
        // a.jpg for .../dir/a.jpg; projection, selection and sort order are ignored.
        result.addRow(assetSize == 0 ? new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[] {
                uri.getLastPathSegment(),
                assetSize,
                "image/jpeg",
                uri.getLastPathSegment()
        });
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
