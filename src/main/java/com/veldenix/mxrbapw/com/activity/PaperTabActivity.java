/*
 * Shows a document-category screen: init titles the top bar, wires its back button to finish the
 * activity and adds a new PaperTabFragment into the flPaperTab container. Views are fetched
 * through findCachedView, which keeps a per-activity map from id to view. Other code opens the
 * screen through the static launcher.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.view.View;

import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.fragment.PaperTabFragment;
import com.veldenix.mxrbapw.com.util.FragmentUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Hosts a PaperTabFragment in the flPaperTab container. The top bar's back button
 * finishes the activity when clicked.
 */
public final class PaperTabActivity extends BaseActivity {

    /**
     * Created on first lookup rather than at construction, and holds views for this activity
     * instance only.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_tab;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).setTitle("文档分类");
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PaperTabActivity.this.finish();
            }
        });
        FragmentUtils.addFragment(this.getSupportFragmentManager(), new PaperTabFragment(), R.id.flPaperTab);
    }

    // Looks up each view once and keeps it by id.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A missing view is stored as null, but a null entry reads back the same as no entry, so
        // each later call repeats findViewById for it.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    public static final class PaperTabLauncher {
        public final void launch(Context context) {
            // Starts PaperTabActivity with an empty pair array, so the intent carries no extras.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PaperTabActivity.class, new kotlin.Pair[0]);
        }

        private PaperTabLauncher() {
        }

    }

    /**
     * The private constructor leaves this field as the only launcher instance.
     */
    public static final PaperTabActivity.PaperTabLauncher launcher = new PaperTabActivity.PaperTabLauncher();
}
