/*
 * isGranted treats all-files access as held on Android 11 and later when
 * Environment.isExternalStorageManager says so. Every other case, including that permission below
 * Android 11 or when the app is not the manager, goes through ContextCompat.checkSelfPermission.
 */
package lib.permissions.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * Tells whether a permission is held. All-files access also counts as held when the app is the
 * external storage manager.
 */
public class PermissionChecker {

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
