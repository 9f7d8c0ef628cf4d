package com.zenbeto.com.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.PaperModel;

import java.util.List;

import com.veldenix.mxrbapw.com.ad.ScreenUtils;

import yegn.bcuhi.hus.zhaoz.R;

public class PaperItemAdapter extends BaseQuickAdapter<PaperModel, BaseViewHolder> {

    public PaperItemAdapter(List<PaperModel> data) {
        super(R.layout.item_paper_all_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaperModel item) {
        helper.setImageResource(R.id.iv_item, item.getMin());
    }

    /**
     * Call only after this adapter is set on a RecyclerView, which getRecyclerView needs. Adds a
     * 19dp right gap after every item but the last, replacing the gap of an earlier bind.
     */
    public void setupItemDecoration() {
        int spacing = ScreenUtils.dp2px(getContext(), 19);
        while (getRecyclerView().getItemDecorationCount() > 0) getRecyclerView().removeItemDecorationAt(0);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int itemCount = getItemCount();
                // The count is read at layout time, so the last item never gets a gap, even after
                // items are added.
                if (position != itemCount - 1) {
                    outRect.right = spacing;
                }
            }
        });
    }
}
