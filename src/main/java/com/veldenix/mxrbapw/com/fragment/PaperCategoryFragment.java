/*
 * Builds one grid page of papers. The factory stores the page's 1-based index in the fragment
 * arguments and keeps the click listener only in a field. When the view is set up, the index
 * selects a category from PaperAllModel.load() and its papers fill a three-column grid. A tapped
 * item goes to the field listener or, once that is lost, to a parent fragment that implements
 * OnPaperClickListener.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.common.PagerFragment;
import com.veldenix.mxrbapw.com.entity.PaperAllModel;
import com.veldenix.mxrbapw.com.view.OnPaperClickListener;
import com.zenbeto.com.adapter.PaperAdapter;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * One category page of the paper tabs (index 1..5 in PaperAllModel.load() order, 1-based); paper
 * clicks go to the listener given at creation.
 */
public final class PaperCategoryFragment extends PagerFragment {

    /**
     * Single shared factory; its constructor is private, so pages are made only through create.
     */
    public static final Factory FACTORY = new Factory();

    private OnPaperClickListener clickListener;

    public static final class Factory {

        private Factory() {
        }

        public final PaperCategoryFragment create(int index, OnPaperClickListener listener) {
            PaperCategoryFragment fragment = new PaperCategoryFragment();
            // Kept in the arguments, which a fragment re-created after a restore gets back.
            Bundle args = new Bundle();
            args.putInt("index", index);
            fragment.setArguments(args);
            fragment.clickListener = listener;
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_all;
    }

    @Override
    protected void initViews() {
        // Index 1 selects element 0 of the loaded list. requireArguments throws if the fragment
        // was not built by the factory or restored with its arguments.
        PaperAdapter adapter = new PaperAdapter(PaperAllModel.load().get(requireArguments().getInt("index") - 1).getData());
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // After a restore the listener is gone; the hosting tabs fragment takes the click.
            OnPaperClickListener listener = clickListener != null ? clickListener
                    : getParentFragment() instanceof OnPaperClickListener ? (OnPaperClickListener) getParentFragment() : null;
            if (listener != null) {
                listener.onPaperClick(adapter.getItem(position));
            }
        });
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_paper_all);
        // Three papers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }
}
