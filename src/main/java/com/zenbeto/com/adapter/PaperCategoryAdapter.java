/*
 * Lists the paper categories from PaperAllModel.load, each with a title and a horizontal inner
 * RecyclerView of its papers backed by a new PaperItemAdapter. A tap on any inner cell goes out
 * through the single OnPaperClickListener with that cell's PaperModel, so one listener serves
 * every category.
 */
package com.zenbeto.com.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.PaperAllModel;
import com.veldenix.mxrbapw.com.view.OnPaperClickListener;

import yegn.bcuhi.hus.zhaoz.R;

public class PaperCategoryAdapter extends BaseQuickAdapter<PaperAllModel, BaseViewHolder> {

    private OnPaperClickListener listener;

    public PaperCategoryAdapter() {
        super(R.layout.item_pager_all, PaperAllModel.load());
    }

    private void onInnerItemClick(PaperItemAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (listener != null) {
            // adapter is the inner adapter captured at bind time, so position indexes that
            // category's own list.
            listener.onPaperClick(adapter.getItem(position));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PaperAllModel item) {
        helper.setText(R.id.tv_item, item.getTitle());
        RecyclerView recyclerView = helper.getView(R.id.recycler_item);
        // Each bind makes a new inner adapter, so a recycled row shows only the papers of the
        // category it now holds.
        PaperItemAdapter adapter = new PaperItemAdapter(item.getData());
        adapter.setOnItemClickListener((baseQuickAdapter, view, pos) -> onInnerItemClick(adapter, baseQuickAdapter, view, pos));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // setAdapter must come before setupItemDecoration, which reads the RecyclerView the
        // adapter is attached to.
        recyclerView.setAdapter(adapter);
        // setupItemDecoration first removes earlier decorations, so gaps do not pile up when a row
        // is rebound.
        adapter.setupItemDecoration();
    }

    public void setOnPaperClickListener(OnPaperClickListener listener) {
        this.listener = listener;
    }
}
