/*
 * Fills ToolFragment's five view fields from a root view and nulls them in unbind. Click handling
 * is set in ToolFragment itself, so nothing here touches listeners. Each typed lookup throws if
 * its id is missing or holds another view class.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yegn.bcuhi.hus.zhaoz.R;

public class ToolFragment_ViewBinding implements Unbinder {
    private ToolFragment target;

    /**
     * @param target 目标
     * @param view   组件
     */
    public ToolFragment_ViewBinding(ToolFragment target, View view) {
        this.target = target;

        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.tool_img1 = Utils.findRequiredViewAsType(view, R.id.tool_img1, "field 'tool_img1'", ImageView.class);
        target.tool_img2 = Utils.findRequiredViewAsType(view, R.id.tool_img2, "field 'tool_img2'", ImageView.class);
        target.tool_img3 = Utils.findRequiredViewAsType(view, R.id.tool_img3, "field 'tool_img3'", ImageView.class);
        target.tool_img4 = Utils.findRequiredViewAsType(view, R.id.tool_img4, "field 'tool_img4'", ImageView.class);
    }

    @Override
    public void unbind() {
        target.flFeed = null;
        target.tool_img1 = null;
        target.tool_img2 = null;
        target.tool_img3 = null;
        target.tool_img4 = null;
        // target is nulled last, after the fields it was used to clear, so unbind can run only
        // once.
        target = null;
    }
}
