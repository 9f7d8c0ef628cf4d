/*
 * Connects MineFragment's layout. It stores topBar, flFeed, qib_user_notice and tvProvider in
 * their fields and sends clicks on five views to viewClick. qib_user_notice and tv_provider are
 * both stored and clickable, while qib_advice, qib_private and qib_user only get listeners. unbind
 * removes those five listeners through the saved source view, then nulls the fields, the target
 * and the source.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;
    /**
     * Kept so unbind can find the clickable views again after construction.
     */
    private View source;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;
        this.source = source;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);

        // One lookup serves both the field assignment and the click listener, so the view is found
        // only once.
        View view0 = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(view0, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);

        View view1 = Utils.findRequiredView(source, R.id.tv_provider, "field 'tvProvider' and method 'viewClick'");
        target.tvProvider = Utils.castView(view1, R.id.tv_provider, "field 'tvProvider'", TextView.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        // MineFragment has no field for these three ids, so the view is only found and given a
        // listener, with no cast.
        View view2 = Utils.findRequiredView(source, R.id.qib_advice, "method 'viewClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.qib_private, "method 'viewClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });

        View view4 = Utils.findRequiredView(source, R.id.qib_user, "method 'viewClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // This id list must match the five views given listeners above. Each lookup goes through
        // source, so the loop runs before source is nulled.
        for (int id : new int[]{R.id.qib_user_notice, R.id.tv_provider, R.id.qib_advice, R.id.qib_private, R.id.qib_user}) source.findViewById(id).setOnClickListener(null);
        target.topBar = null;
        target.qib_user_notice = null;
        target.flFeed = null;
        target.tvProvider = null;
        // The target is nulled last, after its four bound fields are cleared.
        target = null;
        source = null;
    }
}
