/*
 * Lists HomeFileModel rows with a name, time, icon or Glide thumbnail, an optional count line and
 * a check mark, and keeps the checked models in selectedModels. Row taps and long-presses go to
 * OnItemActionListener with the item's position. A tap on the check mark either toggles membership
 * (multi-select, and only with a listener set) or replaces the whole selection. convert derives
 * every check mark from selectedModels, so clearSelection and single-select redraw all rows to
 * bring the marks up to date.
 */
package com.zenbeto.com.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.HomeFileModel;

import java.util.ArrayList;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFileModel, BaseViewHolder> {
    private OnItemActionListener listener;
    /**
     * Switching this with setMultiSelect leaves the current selection as it is.
     */
    private boolean multiSelect = true;
    /**
     * contains and remove compare with HomeFileModel.equals. getSelectedModels hands out this same
     * list.
     */
    private final ArrayList<HomeFileModel> selectedModels = new ArrayList<>();

    public HomeFileAdapter(List<HomeFileModel> data) {
        super(R.layout.item_home_file, data);
    }

    private void onItemClick(HomeFileModel item, View view) {
        if (this.listener != null) {
            this.listener.onItemClick(item, getItemPosition(item));
        }
    }

    /**
     * With multiSelect off, a tap replaces the whole selection with this item and redraws every
     * row. Otherwise the item is toggled, but only when a listener is set.
     */
    private void onCheckClick(HomeFileModel item, ImageView imgCheck, View view) {
        if (!multiSelect) {
            selectedModels.clear();
            selectedModels.add(item);
            notifyDataSetChanged();
            return;
        }
        if (listener != null) {
            // Image level 2 marks a checked item, level 1 an unchecked one
            int nextLevel = imgCheck.getDrawable().getLevel() == 1 ? 2 : 1;
            // Multi-select changes only this row's drawable level and calls no notify method, so
            // the row updates in place.
            imgCheck.setImageLevel(nextLevel);
            if (nextLevel == 2) {
                selectedModels.add(item);
            } else {
                // remove drops only the first equal element.
                selectedModels.remove(item);
            }
        }
    }

    private boolean onItemLongClick(HomeFileModel item, View view) {
        if (this.listener != null) {
            this.listener.onItemLongClick(item, getItemPosition(item));
        }
        // Returning false leaves the long-press unconsumed, so the row's click listener can still
        // run when the finger lifts.
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFileModel item) {
        helper.setText(R.id.tv_item_home_file_name, item.getFileName());
        helper.setText(R.id.tv_item_home_file_time, item.getTime());
        ImageView iv = helper.getView(R.id.iv_item_home_file);
        // Only flag 9 loads getFile through Glide, center-cropped with default_bg as the
        // placeholder; every other flag uses the icon resource.
        if (item.getFlag() != 9) {
            iv.setImageResource(item.getIcon());
        } else {
            Glide.with(getContext()).load(item.getFile()).placeholder(R.color.default_bg).apply(new RequestOptions().centerCrop()).into(iv);
        }
        TextView tvDes = helper.getView(R.id.tv_item_home_file_des);
        // A null or empty count hides the line with GONE, so it takes up no space.
        if (TextUtils.isEmpty(item.getCount())) {
            tvDes.setVisibility(View.GONE);
        } else {
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(item.getCount());
        }
        ImageView imgCheck = helper.getView(R.id.iv_item_home_file_check);
        imgCheck.setVisibility(View.VISIBLE);
        // Set on every bind so a recycled view does not keep the level from another item.
        imgCheck.setImageLevel(selectedModels.contains(item) ? 2 : 1);
        helper.getView(R.id.ll_item_home_file).setOnClickListener(view -> onItemClick(item, view));
        // The lambda captures this bind's imgCheck, so a tap flips the image of the holder that
        // was tapped.
        helper.getView(R.id.iv_item_home_file_check).setOnClickListener(view -> onCheckClick(item, imgCheck, view));
        helper.getView(R.id.ll_item_home_file).setOnLongClickListener(view -> onItemLongClick(item, view));
    }

    public ArrayList<HomeFileModel> getSelectedModels() {
        // Returns the live list, not a copy; changes made through it alter the selection, but rows
        // refresh only after a notify call.
        return selectedModels;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void clearSelection() {
        selectedModels.clear();
        // Redraws every row because each check mark is read from selectedModels only in convert.
        notifyDataSetChanged();
    }

    public interface OnItemActionListener {
        void onItemClick(HomeFileModel model, int position);
        void onItemLongClick(HomeFileModel model, int position);
    }

}
