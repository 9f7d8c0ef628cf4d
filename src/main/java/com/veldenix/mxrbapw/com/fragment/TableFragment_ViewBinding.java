/*
 * Binds TableFragment's feed container and sends clicks on six views to its onClick, matching the
 * ids in that method's @OnClick list. Every lookup uses findRequiredView, so the constructor
 * throws if the root lacks any of these ids. unbind clears the listeners by id, then the field,
 * then its own references.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import yegn.bcuhi.hus.zhaoz.R;

public class TableFragment_ViewBinding implements Unbinder {


    private TableFragment target;
    private View view;

    public TableFragment_ViewBinding(final TableFragment target, View view) {
        this.target = target;
        this.view = view;


        // A typed lookup, so a view at fl_feed that is not a FrameLayout fails here.
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // Each listener is debounced, so a tap that comes right after another bound tap is dropped
        // before it reaches onClick.
        Utils.findRequiredView(view, R.id.menu3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
        Utils.findRequiredView(view, R.id.qib1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib4, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Looks each id up again in the kept root; this list has to stay in step with the six
        // bindings above.
        for (int id : new int[]{R.id.menu3, R.id.qib_word, R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4}) view.findViewById(id).setOnClickListener(null);
        target.flFeed = null;
        // After this, target and view are null, so unbind must not be called a second time.
        target = null;
        view = null;
    }
}
