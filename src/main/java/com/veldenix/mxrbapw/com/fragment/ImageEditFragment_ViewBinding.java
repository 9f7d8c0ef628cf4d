/*
 * Connects ImageEditFragment's views. It finds the feed container and textView2. For qib1, qib2
 * and qib3 it both stores the view in its field and routes its clicks to onClick. unbind has an
 * empty body, so the fields and listeners stay set after it is called.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import yegn.bcuhi.hus.zhaoz.R;

public class ImageEditFragment_ViewBinding implements Unbinder {
    public ImageEditFragment_ViewBinding(final ImageEditFragment target, View source) {
        // Throws if fl_feed is missing or is not a FrameLayout.
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);

        // This description names both the field and the method, and it appears in the exception if
        // the view is missing.
        View view0 = Utils.findRequiredView(source, R.id.qib1, "field 'qib1' and method 'onClick'");
        // castView checks the view against QMUIAlphaImageButton and throws if it has another type.
        target.qib1 = Utils.castView(view0, R.id.qib1, "field 'qib1'", QMUIAlphaImageButton.class);
        // Debouncing drops a second click that arrives before the first has been handled.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view1 = Utils.findRequiredView(source, R.id.qib2, "field 'qib2' and method 'onClick'");
        target.qib2 = Utils.castView(view1, R.id.qib2, "field 'qib2'", QMUIAlphaImageButton.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.qib3, "field 'qib3' and method 'onClick'");
        target.qib3 = Utils.castView(view2, R.id.qib3, "field 'qib3'", QMUIAlphaImageButton.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Stored only as a field; ImageEditFragment attaches its own back listener to it in init.
        target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
