/*
 * Single-select list of type names shown in tv_item. The selected row gets the
 * tans_audio_check_sel background and the others tans_audio_check_nor, and the first row starts
 * selected.
 */
package com.zenbeto.com.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class TypeSelectAdapter extends SingleSelectAdapter<String, BaseViewHolder>{

    public TypeSelectAdapter(List<String> data) {
        super(R.layout.item_types, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv = helper.getView(R.id.tv_item);
        tv.setText(item);
        int position = getItemPosition(item);
        tv.setBackgroundResource(selectedPosition == position ? R.mipmap.tans_audio_check_sel : R.mipmap.tans_audio_check_nor);
    }
}
