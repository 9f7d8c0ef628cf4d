/*
 * Binds a layout to a Tab2Fragment by filling the target's view fields from the given root and
 * routing clicks on nine views to its onClick. Each lookup goes through findRequiredView, so the
 * constructor throws if any listed id is missing, naming the field or method in the message. Six
 * clickable views are also stored on the target as ImageViews, while add1, add2 and qib_word are
 * wired only for clicks. unbind undoes both halves and then nulls target and view, so it can run
 * only once.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class Tab2Fragment_ViewBinding implements Unbinder {


    private Tab2Fragment target;
    private View view;

    public Tab2Fragment_ViewBinding(final Tab2Fragment target, View view) {
        this.target = target;
        this.view = view;


        // findRequiredViewAsType also checks the class, so a layout that puts another widget type
        // at this id fails here instead of at a later cast.
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // The description string appears only in the error raised when the id is not found in the
        // root.
        View view1 = Utils.findRequiredView(view, R.id.qib1, "field 'qib1' and method 'onClick'");
        target.qib1 = Utils.castView(view1, R.id.qib1, "field 'qib1'", ImageView.class);
        // DebouncingOnClickListener drops a click that arrives before the previous one's posted
        // reset, so rapid taps across these views reach onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.qib2, "field 'qib2' and method 'onClick'");
        target.qib2 = Utils.castView(view2, R.id.qib2, "field 'qib2'", ImageView.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.qib3, "field 'qib3' and method 'onClick'");
        target.qib3 = Utils.castView(view3, R.id.qib3, "field 'qib3'", ImageView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.qib4, "field 'qib4' and method 'onClick'");
        target.qib4 = Utils.castView(view4, R.id.qib4, "field 'qib4'", ImageView.class);
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.qib5, "field 'qib5' and method 'onClick'");
        target.qib5 = Utils.castView(view5, R.id.qib5, "field 'qib5'", ImageView.class);
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // view6 holds qib7; the locals are numbered in order, and no qib6 is bound.
        View view6 = Utils.findRequiredView(view, R.id.qib7, "field 'qib7' and method 'onClick'");
        target.qib7 = Utils.castView(view6, R.id.qib7, "field 'qib7'", ImageView.class);
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Click-only bindings: no target field is set for add1, add2 or qib_word.
        Utils.findRequiredView(view, R.id.add1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.add2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_word, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Clears the listeners by looking each id up again in the stored root, which is why view
        // is kept as a field; this list must match the nine ids bound above, or a listener stays
        // attached.
        for (int id : new int[]{R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4, R.id.qib5, R.id.qib7, R.id.add1, R.id.add2, R.id.qib_word}) view.findViewById(id).setOnClickListener(null);
        target.flFeed = null;
        target.topBar = null;
        target.qib1 = null;
        target.qib2 = null;
        target.qib3 = null;
        target.qib4 = null;
        target.qib5 = null;
        target.qib7 = null;
        // Nulling target and view releases the fragment and its view hierarchy.
        target = null;
        view = null;
    }
}
