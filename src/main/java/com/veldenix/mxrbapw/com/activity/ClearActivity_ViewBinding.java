/*
 * Looks up each view that ClearActivity declares with @BindView inside the given root view and
 * assigns it to the matching field.
 */
package com.veldenix.mxrbapw.com.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class ClearActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing or the view is not of the given class, and the quoted
   * field name goes into that error message.
   */
  public ClearActivity_ViewBinding(ClearActivity clearActivity, View view) {
    clearActivity.topbar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    clearActivity.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
    clearActivity.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    clearActivity.bannerView2 = Utils.findRequiredViewAsType(view, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
    clearActivity.allCheck = Utils.findRequiredViewAsType(view, R.id.qib_all_check, "field 'allCheck'", QMUIAlphaImageButton.class);
    clearActivity.clearBtn = Utils.findRequiredViewAsType(view, R.id.btn_clear, "field 'clearBtn'", ImageView.class);
    clearActivity.emptyView = Utils.findRequiredViewAsType(view, R.id.empty_large_file, "field 'emptyView'", QMUIEmptyView.class);
  }

  /**
   * Does nothing, so the activity's fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
