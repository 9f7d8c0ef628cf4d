// Stands in for the media library's MediaStore helpers: lists images, videos or audio (newest
// first) on a background thread with the answer on the main thread, and removes a file's entry.
package com.quexin.pickmedialib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {

    public interface Callback {
        void onResult(ArrayList<MediaModel> list);
    }

    public static void loadImages(Context context, Callback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void loadVideos(Context context, Callback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void loadAudios(Context context, Callback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, callback);
    }

    // Removes the MediaStore entry of the file at path.
    public static void removeMedia(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }

    private static void load(Context context, Uri uri, Callback callback) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            try (Cursor c = app.getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    String path = c.getString(0);
                    if (path == null || !new File(path).exists()) continue;
                    list.add(new MediaModel(path, c.getString(1)));
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(list));
        }).start();
    }
}
