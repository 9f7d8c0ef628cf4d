/*
 * Single-select list of color ints, each painted as the background of a QMUIFrameLayout, with a
 * 1dp border on the selected cell. The constructor passes no data, so the colors must be set on
 * the adapter later.
 */
package com.zenbeto.com.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import com.veldenix.mxrbapw.com.ad.ScreenUtils;

import yegn.bcuhi.hus.zhaoz.R;

public class ColorSelectAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public ColorSelectAdapter() {
        this(0);
    }

    public ColorSelectAdapter(int selectedPosition) {
        super(R.layout.item_color1);
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        QMUIFrameLayout qfl_item = helper.getView(R.id.qfl_item);
        qfl_item.setBackgroundColor(item);
        int position = getItemPosition(item);
        if (selectedPosition == position) {
            qfl_item.setBorderWidth(ScreenUtils.dp2px(getContext(), 1));
            // The border is black for positions 0 to 5 and white from 6 on; for example, position
            // 6 gets white.
            qfl_item.setBorderColor(position < 6 ? Color.BLACK : Color.WHITE);
        } else {
            // Width and color are both reset so a recycled view does not keep the border of a
            // previously selected cell.
            qfl_item.setBorderWidth(0);
            qfl_item.setBorderColor(Color.TRANSPARENT);
        }
    }
}
