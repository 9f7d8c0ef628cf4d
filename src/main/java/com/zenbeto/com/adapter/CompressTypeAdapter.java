/*
 * Single-select list of strings shown in tv_item. check shows ys_sel on the selected row and
 * ys_nor on the others. The first row starts selected, and changes go through SingleSelectAdapter.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class CompressTypeAdapter extends SingleSelectAdapter<String, BaseViewHolder> {

    public CompressTypeAdapter(List<String> data) {
        super(R.layout.item_compress_type, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        helper.setText(R.id.tv_item, s);
        ImageView check = helper.getView(R.id.check);
        check.setImageResource(selectedPosition == getItemPosition(s) ? R.mipmap.ys_sel : R.mipmap.ys_nor);
    }
}
