/*
 * Fills FileFragment's feed container and four image fields from the inflated layout. It sets no
 * click listeners, because FileFragment attaches its own. unbind nulls the five fields and drops
 * the target.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yegn.bcuhi.hus.zhaoz.R;

public class FileFragment_ViewBinding implements Unbinder {
    private FileFragment target;

    public FileFragment_ViewBinding(FileFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is not of the requested class.
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.file_img1 = Utils.findRequiredViewAsType(source, R.id.file_img1, "field 'file_img1'", ImageView.class);
        target.file_img2 = Utils.findRequiredViewAsType(source, R.id.file_img2, "field 'file_img2'", ImageView.class);
        target.file_img3 = Utils.findRequiredViewAsType(source, R.id.file_img3, "field 'file_img3'", ImageView.class);
        target.file_img4 = Utils.findRequiredViewAsType(source, R.id.file_img4, "field 'file_img4'", ImageView.class);
    }

    @Override
    public void unbind() {
        target.flFeed = null;
        target.file_img1 = null;
        target.file_img2 = null;
        target.file_img3 = null;
        target.file_img4 = null;
        // Only the reference to the target is dropped; the views stay in the layout.
        target = null;
    }
}
