/*
 * Converts between views, image files, bitmaps and Base64 text. Every file write goes through
 * write, which creates the parent folders, compresses the bitmap to the path and returns that
 * path. The saveBitmap variants choose the folder, format and quality. The gallery variant then
 * asks the media scanner to index the new file.
 */
package com.veldenix.mxrbapw.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.util.Base64;
import android.view.View;

import com.veldenix.mxrbapw.com.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.FileUtils;

/**
 * Bitmap helpers: views drawn to bitmaps, image files scaled or recompressed, bitmaps saved as
 * files (named by FileUtils.createFileName) and bitmaps to and from Base64 text.
 */
public class ImageUtils {

    /**
     * The view as laid out, drawn over white.
     */
    public static Bitmap viewToBitmap(View view) {
        // The view must already have a non-zero size, since createBitmap rejects a zero width or
        // height. White is drawn first so that transparent areas of the view end up white.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static void scaleToSize(String srcPath, float width, float height, Bitmap.CompressFormat format, String outPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // Sizes are cut to ints, so 99.9 becomes 99. The aspect ratio is not kept, and PNG ignores
        // the quality value of 100.
        write(Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true), format, 100, outPath);
    }

    public static void compress(String srcPath, float ratio, Bitmap.CompressFormat format, int quality, String outPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // Example: a 1000x601 image at ratio 0.5 gives 500x301, because 300.5 rounds up; Math.max
        // keeps each side at least 1 pixel when the ratio is tiny.
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        write(Bitmap.createScaledBitmap(bitmap, width, height, true), format, quality, outPath);
    }

    /**
     * Saves a PNG into dir and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        return write(bitmap, Bitmap.CompressFormat.PNG, 100, dir + "/" + FileUtils.createFileName() + ".png");
    }

    /**
     * Saves a PNG into App's save folder and hands it to the media scanner, which puts it in the
     * gallery; returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // App.getContext().getSavePath() picks the folder; the context argument matters only for
        // the media scanner.
        String path = saveBitmap(context, bitmap, App.getContext().getSavePath());
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/png"}, null);
        return path;
    }

    /**
     * Saves a JPEG into the cache folder (for sharing) and returns its path.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        return write(bitmap, Bitmap.CompressFormat.JPEG, 90, context.getCacheDir() + "/" + FileUtils.createFileName() + ".jpg");
    }

    /**
     * PNG bytes as Base64 text.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap stringToBitmap(String text) {
        // DEFAULT decoding accepts both unwrapped text like toBase64's and text with line breaks;
        // bytes that aren't a decodable image give a null bitmap.
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static String write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        // Missing folders are created first, since FileOutputStream fails when the parent doesn't
        // exist.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // An IOException is only printed, so the path is returned either way.
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
