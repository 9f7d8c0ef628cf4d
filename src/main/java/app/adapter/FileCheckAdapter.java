/*
 * Binds FileItem rows showing a title, a date, an optional summary, a thumbnail and a selection
 * icon whose drawable level is 1 when unselected and 2 when selected. The selection is the
 * adapter's own list, read at every bind and changed by taps on the icon. Taps and long presses on
 * the row go to an optional OnItemActionListener, and setSingleSelect decides whether an icon tap
 * replaces the selection or toggles it.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.LayoutIds;
import app.MiscIds;
import com.veldenix.mxrbapw.com.ViewIds;
import app.bean.FileItem;

import java.util.ArrayList;
import java.util.List;

public class FileCheckAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {

    /**
     * getSelectedItems hands out this same list; FileItem defines no equals, so contains and
     * remove match by object identity.
     */
    private final ArrayList<FileItem> selectedItems = new ArrayList<>();
    /**
     * Read on each icon tap only; turning it on does not trim a selection that already holds
     * several items.
     */
    private boolean singleSelect = false;
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        void onItemClick(FileItem item, int position);
        void onItemLongClick(FileItem item, int position);
    }

    public FileCheckAdapter(List<FileItem> data) {
        super(LayoutIds.fileItemLayoutId, data);
    }

    private void handleItemClick(FileItem item, View view) {
        if (listener != null) {
            listener.onItemClick(item, getItemPosition(item));
        }
    }

    /**
     * In single select, a tap replaces the whole selection with this item and rebinds. Otherwise,
     * with a listener set, it flips the icon level and the list in place, without a rebind. With
     * no listener and single select off, it does nothing.
     */
    private void handleSelectClick(FileItem item, ImageView selectIcon, View view) {
        if (singleSelect) {
            selectedItems.clear();
            selectedItems.add(item);
            // A full rebind lets every other row's icon fall back to level 1.
            notifyDataSetChanged();
        } else if (listener != null) {
            // The icon's drawn level decides, not the list: level 1 becomes 2 and adds the item,
            // and any other level becomes 1 and removes it.
            int currentLevel = selectIcon.getDrawable().getLevel();
            int newLevel = currentLevel == 1 ? 2 : 1;
            selectIcon.setImageLevel(newLevel);
            if (newLevel == 2) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
        }
    }

    private boolean handleLongClick(FileItem item, View view) {
        if (listener != null) {
            listener.onItemLongClick(item, getItemPosition(item));
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder holder, FileItem item) {
        holder.setText(ViewIds.title, item.getTitle());
        holder.setText(ViewIds.date, item.getDate());

        ImageView thumbnail = holder.getView(ViewIds.thumbnail);
        // Type 9 loads the item's File through Glide, center-cropped, with the placeholder shown
        // until it arrives; every other type shows iconRes.
        if (item.getType() != 9) {
            thumbnail.setImageResource(item.getIconRes());
        } else {
            Glide.with(getContext())
                    .load(item.getFile())
                    .placeholder(MiscIds.placeholderId)
                    .apply(new RequestOptions().centerCrop())
                    .into(thumbnail);
        }

        TextView summary = holder.getView(ViewIds.summary);
        // Visibility is set in both branches because a recycled holder may still be GONE from an
        // earlier item.
        if (TextUtils.isEmpty(item.getSummary())) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setVisibility(View.VISIBLE);
            summary.setText(item.getSummary());
        }

        ImageView selectIcon = holder.getView(ViewIds.selectIcon);
        selectIcon.setVisibility(View.VISIBLE);
        // Set on every bind so that recycled rows and the single-select rebind both show the
        // list's current state.
        selectIcon.setImageLevel(selectedItems.contains(item) ? 2 : 1);

        holder.getView(ViewIds.itemContainer).setOnClickListener(v -> handleItemClick(item, v));
        holder.getView(ViewIds.selectIcon).setOnClickListener(v -> handleSelectClick(item, selectIcon, v));
        holder.getView(ViewIds.itemContainer).setOnLongClickListener(v -> handleLongClick(item, v));
    }

    public ArrayList<FileItem> getSelectedItems() {
        return selectedItems;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }
}
