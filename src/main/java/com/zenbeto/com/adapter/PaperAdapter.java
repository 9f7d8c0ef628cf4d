/*
 * Shows the PaperModel items given at construction as image-only cells, each setting the drawable
 * resource from getMin into iv_item.
 */
package com.zenbeto.com.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.PaperModel;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class PaperAdapter extends BaseQuickAdapter<PaperModel, BaseViewHolder> {

    public PaperAdapter(List<PaperModel> data) {
        super(R.layout.item_paper, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaperModel item) {
        helper.setImageResource(R.id.iv_item, item.getMin());
    }

}
