package com.pelnotra.volumebooster.bassbooster.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the permissions the app runs on; the answer comes back to the activity's
 * onRequestPermissionsResult with REQUEST_CODE, read storage first.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 101;

    public static void init(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
    }
}
