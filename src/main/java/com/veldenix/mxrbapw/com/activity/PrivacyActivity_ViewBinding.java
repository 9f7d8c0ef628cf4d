package com.veldenix.mxrbapw.com.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class PrivacyActivity_ViewBinding implements Unbinder {

    @Override
    public void unbind() {
    }

    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        target.webView = c_2.c(source, R.id.webView,
                "field 'webView'", WebView.class);
        target.topBar = c_2.c(source, R.id.topBar,
                "field 'topBar'", QMUITopBarLayout.class);
    }
}
