package com.garvevik.life;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Listener for permission rationale dialogs
 *
 */

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery37159 activity;

    PermissionRationaleListener(Gallery37159 activity) {
        this.activity = activity;
    }

    /**
     * Delegate button click to activity for permission requests
     * @param dialog The dialog that received the click
     * @param id The button that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Only the positive button requests the permission. Any other button just dismisses the
        // dialog, and the wallpaper action is dropped. The code is read at click time, so the
        // result reaches the matching case in onRequestPermissionsResult.
        if(id == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    activity.permissionRequestCode);
        }
    }
}
