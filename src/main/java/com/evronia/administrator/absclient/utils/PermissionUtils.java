/*
 * Checks runtime permissions for a given activity and asks the user for any that are missing. Each
 * public method names one permission group and passes it through the shared request helper with
 * the caller's request code. The caller compares that code in the activity's result callback to
 * tell the answers apart.
 */
package com.evronia.administrator.absclient.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions. Each request returns true when the permissions are already granted;
 * otherwise it asks for them (the answer arrives in the activity's onRequestPermissionsResult with
 * the given request code) and returns false.
 */
public class PermissionUtils {

    private final Activity activity;

    private PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new object bound to the activity, so no state is shared between calls.
     */
    public static PermissionUtils getInstance(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * All permissions are checked, and if even one is missing the whole array is requested again,
     * including those already granted. An empty list returns true and asks for nothing.
     */
    private boolean request(int requestCode, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return granted;
    }

    public boolean requestWriteExternalStoragePermissions(int requestCode) {
        return request(requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean requestReadSDCardPermissions(int requestCode) {
        return request(requestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean requestCamerPermissions(int requestCode) {
        return request(requestCode, Manifest.permission.CAMERA);
    }

    /**
     * Fine and coarse location are asked for together, and true is returned only when both are
     * already granted.
     */
    public boolean requestLocationPermissions(int requestCode) {
        return request(requestCode, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean requestReadPhoneStatePermissions(int requestCode) {
        return request(requestCode, Manifest.permission.READ_PHONE_STATE);
    }
}
