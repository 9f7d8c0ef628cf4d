/*
 * Static helpers that several screens read: a colour palette, storage paths, apk details read
 * through PackageManager, and a date format. rootPath and savePath are mutable shared fields that
 * both start at the external storage path. A caller that changes either one changes it for every
 * reader.
 */
package com.veldenix.mxrbapw.com.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.veldenix.mxrbapw.com.entity.ApkModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.StoragePaths;

/**
 * Shared odds and ends: the colour palette of the colour grids, apk file details, the storage
 * root the folder browsers start from and the folder an archive is saved to.
 */
public class ColorSource {
    public static String rootPath = StoragePaths.externalStoragePath;
    public static String savePath = rootPath;

    /**
     * 24 colours: first a row of 12 greys from white (0) to black (11), light ones first, then 12
     * hues. Index 1 is a white that differs from index 0 by one step, since the grids find a cell by
     * its colour value.
     */
    public static List<Integer> getColors() {
        // A fresh list on each call, so callers may modify their copy without touching other
        // grids.
        return new ArrayList<>(Arrays.asList(
                0xFFFFFFFF, 0xFFFEFEFE, 0xFFE0E0E0, 0xFFC8C8C8, 0xFFB0B0B0, 0xFF989898,
                0xFF808080, 0xFF686868, 0xFF505050, 0xFF383838, 0xFF202020, 0xFF000000,
                0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047, 0xFF00ACC1,
                0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF00897B));
    }

    /**
     * The apk's label and version, and its icon (the default app icon when the file can't be read).
     */
    public static ApkModel getApkModel(String path, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            // A blank label and the system's default activity icon when the archive can't be
            // parsed.
            return new ApkModel(" ", pm.getDefaultActivityIcon());
        }
        // Pointing both source paths at the archive lets loadIcon and loadLabel read the resources
        // of an apk that isn't installed.
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        Drawable icon = info.applicationInfo.loadIcon(pm);
        return new ApkModel(" " + info.applicationInfo.loadLabel(pm) + " v" + info.versionName + " ", icon);
    }

    public static String formatTime(long time) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads;
        // the US locale keeps the digits Latin.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * An archive of the given file or folder is saved next to it.
     */
    public static String getSavePath(String path) {
        // The parent folder of the path, e.g. "/x/a/b.txt" gives "/x/a"; a bare name with no
        // folder gives null.
        return new File(path).getParent();
    }
}
