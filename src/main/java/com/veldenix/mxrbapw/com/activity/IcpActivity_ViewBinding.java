/*
 * Assigns IcpActivity's topBar and webView from a source view by id, and fails when either view is
 * missing or of another type.
 */
package com.veldenix.mxrbapw.com.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldenix.mxrbapw.com.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class IcpActivity_ViewBinding implements Unbinder {
  public IcpActivity_ViewBinding(IcpActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
  }

  /**
   * Nothing is released here, so the target keeps both views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
