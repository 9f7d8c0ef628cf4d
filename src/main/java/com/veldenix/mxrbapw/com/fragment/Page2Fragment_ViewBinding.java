/*
 * Connects Page2Fragment's top bar and routes clicks on qib1 through qib4 to its onClick. The four
 * buttons get listeners but no fields, because Page2Fragment only reads their ids. unbind has an
 * empty body, so nothing is released when it is called.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class Page2Fragment_ViewBinding implements Unbinder {
    public Page2Fragment_ViewBinding(final Page2Fragment target, View source) {
        // Throws if the topBar id is missing or the view is not a QMUITopBarLayout.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);

        View view0 = Utils.findRequiredView(source, R.id.qib1, "method 'onClick'");
        // Each button gets a debouncing listener, which drops a repeat click that arrives before
        // the previous one has been handled.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view1 = Utils.findRequiredView(source, R.id.qib2, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.qib3, "method 'onClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.qib4, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
