package com.veldenix.mxrbapw.com.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.veldenix.mxrbapw.com.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class IcpActivity_ViewBinding implements Unbinder {
  public IcpActivity_ViewBinding(IcpActivity target, View source) {
    target.topBar = c_2.c(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = c_2.c(source, R.id.webView, "field 'webView'", ProgressWebView.class);
  }
}
