/*
 * Shows every entry of TypefaceModel.ALL as one row. The single-selection state lives in
 * SingleSelectAdapter's selectedPosition, and convert() reads it on each bind to pick the row's
 * colors.
 */
package com.veldenix.mxrbapw.com.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.TypefaceModel;
import com.zenbeto.com.adapter.SingleSelectAdapter;

import java.util.ArrayList;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * The sheet editor's font row: each label drawn in its typeface, the selected one highlighted.
 */
public class TypefaceAdapter extends SingleSelectAdapter<TypefaceModel, BaseViewHolder> {

    public TypefaceAdapter() {
        // Copies TypefaceModel.ALL into a fresh ArrayList, so adding or removing rows here leaves
        // the shared list untouched.
        super(R.layout.item_typeface, new ArrayList<>(TypefaceModel.ALL));
    }

    @Override
    protected void convert(BaseViewHolder helper, TypefaceModel item) {
        TextView tv = helper.getView(R.id.tv_name);
        tv.setText(item.getName());
        tv.setTypeface(item.getTypeface());
        // Selection is tested by looking up the item's current position, so a highlight follows
        // the item if rows move.
        boolean selected = getItemPosition(item) == selectedPosition;
        tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        tv.setBackgroundColor(selected ? 0xFF1E88E5 : Color.TRANSPARENT);
    }
}
