/*
 * Immutable holder: both values are set in the constructor and never change afterwards. Either may
 * be null if null was passed.
 */
package com.veldenix.mxrbapw.com.entity;

import android.graphics.drawable.Drawable;

/**
 * What an .apk file tells about itself: an info text (e.g. app name and version) and its icon.
 */
public class ApkModel {
    private final String apkInfo;
    private final Drawable appDrawable;

    public ApkModel(String apkInfo, Drawable appDrawable) {
        this.apkInfo = apkInfo;
        this.appDrawable = appDrawable;
    }

    public String getApkInfo() {
        return apkInfo;
    }

    public Drawable getAppDrawable() {
        return appDrawable;
    }
}
