/*
 * Looks up the newest image in MediaStore on a background thread and posts its content URI to the
 * main thread.
 */
package com.veldenix.mxrbapw.com.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GalleryUtils {

    /**
     * Hands the content uri of the newest gallery picture to the callback on the main thread; with
     * no picture or no read permission the callback is not called.
     */
    public static void loadLatestImage(final Context context, final Function1<String, Unit> callback) {
        new Thread(() -> {
            String uri = null;
            // Sorting by DATE_ADDED descending puts the newest picture first, so only the first
            // row is read; try-with-resources closes the cursor.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
                }
            } catch (SecurityException e) {
                // Without read permission the query throws, uri stays null and nothing is posted.
                e.printStackTrace();
            }
            final String latest = uri;
            if (latest != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(latest));
            }
        }).start();
    }
}
