/*
 * Builds an ACTION_SEND intent for a local file and opens the system chooser. shareImage fixes the
 * MIME type, while shareFile looks it up from the file extension.
 */
package com.veldenix.mxrbapw.com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Sends a file to another app through the system chooser, as a content URI of the
 * "<package>.fileprovider" FileProvider (the one app.util.FileOpener uses).
 */
public class ShareUtil {

    public static void shareImage(Context context, String path) {
        share(context, path, "image/*");
    }

    // The MIME type comes from the extension; an unknown one is sent as any type.
    public static void shareFile(Context context, String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        share(context, path, type == null ? "*/*" : type);
    }

    private static void share(Context context, String path, String type) {
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // file's folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets a context that is not an Activity start the chooser.
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
