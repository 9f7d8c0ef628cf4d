/*
 * Sets PrivacyActivity's webView and topBar fields from the given root view at construction, and
 * fails if either id is missing or has the wrong type. unbind does nothing, so both fields stay
 * set afterwards.
 */
package com.veldenix.mxrbapw.com.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class PrivacyActivity_ViewBinding implements Unbinder {

    @Override
    public void unbind() {
    }

    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView,
                "field 'webView'", WebView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar,
                "field 'topBar'", QMUITopBarLayout.class);
    }
}
