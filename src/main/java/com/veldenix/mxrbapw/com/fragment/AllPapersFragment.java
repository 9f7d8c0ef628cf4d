/*
 * Shows one list of papers in a vertical RecyclerView and passes each paper click on to a
 * listener. Instances made by FACTORY.create get their listener through withClickListener. At
 * click time, getClickListener picks the target, falling back to the parent fragment when that
 * parent implements OnPaperClickListener. Views are looked up through findViewCached and kept in
 * viewCache until onDestroyView clears it.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.ViewIds;
import com.zenbeto.com.adapter.PaperCategoryAdapter;
import com.veldenix.mxrbapw.com.common.PagerFragment;
import com.veldenix.mxrbapw.com.entity.PaperModel;
import com.veldenix.mxrbapw.com.view.OnPaperClickListener;

import java.util.HashMap;

import yegn.bcuhi.hus.zhaoz.R;

public final class AllPapersFragment extends PagerFragment {

    /**
     * Instances come from FACTORY.create with the listener already set; the public constructor is
     * for the system, which re-creates the fragment after a restore without it.
     */
    public static final Factory FACTORY = new Factory();

    /**
     * Null after a restore; paper clicks then go to the hosting tabs fragment.
     */
    private OnPaperClickListener clickListener;
    /**
     * Maps a view id to the View found for it in the current root; created lazily on the first
     * findViewCached call.
     */
    private HashMap viewCache;

    public static final class Factory {

        private Factory() {
        }

        /**
         * Create all papers fragment.
         *
         * @param listener the listener
         * @return the all papers fragment
         */
        public final AllPapersFragment create(OnPaperClickListener listener) {
            return AllPapersFragment.withClickListener(new AllPapersFragment(), listener);
        }
    }

    public AllPapersFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_all;
    }

    @Override
    protected void initViews() {
        PaperCategoryAdapter adapter = new PaperCategoryAdapter();
        // The target is resolved on each click rather than captured here, so the parent fallback
        // still applies when clickListener is null; with neither, the click is dropped.
        adapter.setOnPaperClickListener(new OnPaperClickListener() {
            @Override
            public final void onPaperClick(PaperModel paperModel) {
                OnPaperClickListener listener = AllPapersFragment.getClickListener(AllPapersFragment.this);
                if (listener != null) {
                    listener.onPaperClick(paperModel);
                }
            }
        });
        RecyclerView recycle_paper_all = (RecyclerView) findViewCached(ViewIds.recycler_paper_all);
        recycle_paper_all.setLayoutManager(new LinearLayoutManager(context));
        recycle_paper_all.setAdapter(adapter);
    }

    public static final AllPapersFragment withClickListener(AllPapersFragment fragment, OnPaperClickListener listener) {
        fragment.setClickListener(listener);
        return fragment;
    }

    public static final OnPaperClickListener getClickListener(AllPapersFragment fragment) {
        // The parent is consulted only when no listener was set, so an explicit listener wins; a
        // parent that is not an OnPaperClickListener leaves the result null.
        if (fragment.clickListener == null && fragment.getParentFragment() instanceof OnPaperClickListener) {
            return (OnPaperClickListener) fragment.getParentFragment();
        }
        return fragment.clickListener;
    }

    private final AllPapersFragment setClickListener(OnPaperClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while the fragment has no view; otherwise the first lookup of an id stores the
     * findViewById result, and a stored null counts as a miss, so that id is looked up again next
     * time.
     */
    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy; clearing the cache here keeps
        // lookups on a later view from returning them.
        clearViewCache();
    }
}
