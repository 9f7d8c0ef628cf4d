/*
 * Binds FileBean2 rows with icon, name, size and modification date, and marks at most one row as
 * selected, chosen by adapter position.
 */
package app.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.LayoutIds;
import com.veldenix.mxrbapw.com.ViewIds;
import app.bean.FileBean2;
import app.util.FileUtils;

import java.util.List;

public class FileSelectAdapter extends BaseQuickAdapter<FileBean2, BaseViewHolder> {

    /**
     * -1, the start value, matches no row, so nothing is marked until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    public FileSelectAdapter(List<FileBean2> data) {
        super(LayoutIds.selectItemLayoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileBean2 item) {
        holder.setImageResource(ViewIds.fileIcon, item.getIconId());
        holder.setText(ViewIds.fileName, item.getName());
        holder.setText(ViewIds.fileSize, item.getSize());
        // The date is read from disk on every bind through FileUtils and is not stored on the
        // bean.
        holder.setText(ViewIds.fileDate, FileUtils.getModifiedTime(item.getPath()));
        // 设置选中状态
        ImageView selectIcon = holder.getView(ViewIds.selectIcon);

        // Positions are compared rather than items, so after a reorder the mark stays on the same
        // slot.
        boolean isSelected = (holder.getAdapterPosition() == selectedPosition);
        if (isSelected) {
            selectIcon.setImageLevel(2); // 选中状态
            holder.setGone(ViewIds.selectedMark, false);
        } else {
            selectIcon.setImageLevel(1); // 未选中状态
            holder.setGone(ViewIds.selectedMark, true);
        }
    }

    // 获取选中位置的方法
    public int getSelectedPosition() {
        return selectedPosition;
    }
    // 设置选中位置的方法
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the previously marked row clears as well.
        notifyDataSetChanged();
    }
}
