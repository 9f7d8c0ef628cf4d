// Stands in for the media library's file helper: deletes a file and
// tells the media scanner about a saved file.
package com.quexin.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaFileUtils {

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void notifyFileSaved(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
