/*
 * Base for lists in which at most one row is selected. The selection is kept as selectedPosition,
 * which subclasses set in their constructors and read in convert. selectItem and
 * setSelectedPosition change it and redraw both the old and the new row.
 */
package com.zenbeto.com.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * An index into the data; subclasses start it at 0, 1 or -1.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void selectItem(T item) {
        int position = getItemPosition(item);
        // getItemPosition returns a negative index for an item that is not in the data, and such
        // items are ignored here.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        setSelectedPosition(position);
    }

    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        } else if (position > getItemCount() - 1) {
            return false;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are redrawn so one loses its mark and the other gains it.
        // The method returns true only when the selection actually moved.
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

}
