/*
 * Binds the splash container of LauncherActivity by id, failing if the layout lacks it. unbind is
 * empty, so the field keeps its view after unbinding.
 */
package com.veldenix.mxrbapw.com.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yegn.bcuhi.hus.zhaoz.R;

public class LauncherActivity_ViewBinding implements Unbinder {

    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
