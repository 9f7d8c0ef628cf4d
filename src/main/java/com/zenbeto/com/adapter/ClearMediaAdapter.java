/*
 * Rows are bound in convert from two lists, the adapter data and the separate selected list. The
 * click listener set in the constructor toggles a row's membership, redraws that row and reports
 * whether every row is now selected. setAllChecked replaces the selection wholesale and redraws
 * everything. getSelected returns the field itself, so callers see later toggles.
 * setOnAllCheckedListener must be called before the first tap.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.MediaModel;

import java.util.ArrayList;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * ClearActivity's media list: a thumbnail, the name and a check mark per row; tapping a row
 * toggles it. The selection is a list of its own, so removing rows leaves it as it is.
 */
public class ClearMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public interface OnAllCheckedListener {
        void onAllChecked(boolean allChecked);
    }

    private final List<MediaModel> selected = new ArrayList<>();
    private OnAllCheckedListener listener;

    public ClearMediaAdapter() {
        super(R.layout.item_clear_media);
        setOnItemClickListener((adapter, view, position) -> {
            MediaModel item = getItem(position);
            // remove returns false when the item was not selected, so this one call both unselects
            // and detects the add case; matching follows MediaModel's equals.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            notifyItemChanged(position);
            // Compares counts only: with 3 rows and 3 selected it reports true, with 2 of 3 false.
            // The listener is called with no null check, so it has to be set first.
            listener.onAllChecked(selected.size() == getData().size());
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView img = helper.getView(R.id.img);
        Glide.with(getContext()).load(item.getPath()).into(img);
        helper.setText(R.id.name, item.getName());
        // The check mark comes from membership in selected, which is why the toggle above redraws
        // the row with notifyItemChanged.
        helper.setImageResource(R.id.check, selected.contains(item) ? R.mipmap.item_status_checked : R.mipmap.login_checkbox_nor);
    }

    public void setOnAllCheckedListener(OnAllCheckedListener listener) {
        this.listener = listener;
    }

    public void setAllChecked(boolean checkAll) {
        selected.clear();
        if (checkAll) {
            // Copies the rows present now; rows added later start unselected.
            selected.addAll(getData());
        }
        notifyDataSetChanged();
    }

    public List<MediaModel> getSelected() {
        return selected;
    }
}
