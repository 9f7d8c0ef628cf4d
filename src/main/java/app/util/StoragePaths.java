/*
 * Resolves the external storage root's absolute path once, at class load.
 */
package app.util;

import android.os.Environment;

public class StoragePaths {
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

}
