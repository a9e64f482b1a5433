/*
 * Static helpers that fold per-permission checks from the support library into one answer: being
 * granted needs every permission, while a rationale is due if any one needs it.
 */
package com.lornenix.games.werewolf.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks behind PermissionsDispatcher.
 */
final class PermissionUtils {

    /** True when every permission is granted. */
    static boolean hasSelfPermissions(Context context, String... permissions) {
        // An empty list passes, since the loop never runs and so no permissions count as all
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when a rationale is due for any of the permissions. */
    static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // Returns at the first permission that needs a rationale; an empty list gives false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when every result is granted. */
    static boolean verifyPermissions(int... grantResults) {
        // Example: {GRANTED, DENIED} gives false at the second entry, and an empty array gives
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static int getTargetSdkVersion(Context context) {
        // Reads the target SDK declared for the app, not the version the device is running.
        return context.getApplicationInfo().targetSdkVersion;
    }
}
