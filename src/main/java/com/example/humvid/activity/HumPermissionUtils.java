/*
 * Checks the two storage permissions and asks the user, in one request, for whichever are still
 * missing.
 */
package com.example.humvid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class HumPermissionUtils {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for the storage permissions not yet granted. Returns true when all are granted already.
     */
    public static boolean checkPermissionsGranted(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        // Only ungranted permissions go into the request, so a call after a partial grant asks for
        // just the rest.
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
        // False means a request has just been sent; the user's answer arrives later through the
        // activity's permission callback, not here.
        return missing.isEmpty();
    }
}
