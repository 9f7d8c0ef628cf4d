/*
 * Single-select strip of ColorItem entries. Each entry is drawn as iv_item2 tinted with an opaque
 * color that Color.rgb builds from the item's red, green and blue. mode chooses how position 0 is
 * drawn, and iv_item1 shows only on selectedPosition, which starts at 0.
 */
package com.zenbeto.com.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import editor.color.ColorItem;
import editor.color.RgbColor;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class ColorToolAdapter extends SingleSelectAdapter<ColorItem, BaseViewHolder> {

    /**
     * Fixed at construction; convert only checks whether it is 0 or not.
     */
    private final int mode;

    public ColorToolAdapter(List<ColorItem> data, int mode) {
        super(R.layout.item_color, data);
        selectedPosition = 0;
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorItem item) {
        RgbColor rgb = item.getRgb();
        int color = Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
        ImageView check = helper.getView(R.id.iv_item1);
        ImageView iv2 = helper.getView(R.id.iv_item2);
        // The position comes from looking the item up in the data, not from the holder.
        int position = getItemPosition(item);
        // In any mode but 0 the first entry stands for "no color"
        if (mode != 0) {
            if (position == 0) {
                iv2.setImageResource(R.mipmap.ic_tools_bg_none);
                iv2.setColorFilter(Color.TRANSPARENT);
            } else {
                iv2.setImageResource(R.mipmap.ic_tools_color);
                iv2.setColorFilter(color);
            }
        } else {
            // Mode 0 sets only the tint, so the image is whatever the layout supplies.
            iv2.setColorFilter(color);
        }
        check.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }
}
