/*
 * Connects ArticleFragment to its inflated layout. The constructor finds flFeed and rv and sends
 * clicks on menu1 and menu_more2 to onClick. unbind removes those two listeners and nulls every
 * reference the constructor set.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import yegn.bcuhi.hus.zhaoz.R;

public class ArticleFragment_ViewBinding implements Unbinder {
    private ArticleFragment target;
    /**
     * Kept so unbind can find the menu views again.
     */
    private View source;

    public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
        this.target = target;
        this.source = source;
        // ButterKnife throws an exception naming the field when the id is absent or the view has
        // another type.
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);

        View view0 = Utils.findRequiredView(source, R.id.menu1, "method 'onClick'");
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view1 = Utils.findRequiredView(source, R.id.menu_more2, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The menu views are looked up again through source, so this loop must run before source
        // is cleared below.
        for (int id : new int[]{R.id.menu1, R.id.menu_more2}) source.findViewById(id).setOnClickListener(null);
        target.flFeed = null;
        target.rv = null;
        target = null;
        source = null;
    }
}
