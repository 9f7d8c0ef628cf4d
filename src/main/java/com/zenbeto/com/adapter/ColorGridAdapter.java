/*
 * Shows the colors from ColorSource.getColors as a single-select grid in which position 1 starts
 * selected. Position 0 draws ic_color_more and every other cell draws ic_color, all tinted with
 * their color value. iv_item1 appears only on the selected cell.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.util.ColorSource;

import yegn.bcuhi.hus.zhaoz.R;

public class ColorGridAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public ColorGridAdapter() {
        super(R.layout.item_color2, ColorSource.getColors());
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView iv2 = helper.getView(R.id.iv_item2);
        int position = getItemPosition(item);
        iv2.setImageResource(position != 0 ? R.mipmap.ic_color : R.mipmap.ic_color_more);
        iv2.setColorFilter(item);
        helper.setVisible(R.id.iv_item1, position == selectedPosition);
    }
}
