/*
 * Lists file paths as APK rows and keeps a multi-selection of them. convert builds each row from
 * the path alone: the file name, a checked or unchecked mark taken from selectedPaths, the app
 * icon from ColorSource.getApkModel, and an info line of modified time, apk info and formatted
 * size. toggleSelect moves one path into or out of the selection and redraws only that row.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.ApkModel;
import com.veldenix.mxrbapw.com.util.ColorSource;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import yegn.bcuhi.hus.zhaoz.R;

public class ApkSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Selection is held by path string, so two rows with the same path share one checked state.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public ApkSelectAdapter() {
        super(R.layout.item_select_apk);
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns the live list, not a copy; callers who change it see the change only on the next
        // bind of each row.
        return selectedPaths;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_item_show_image);
        ImageView statusImage = helper.getView(R.id.item_img_checked);
        File file = new File(item);
        helper.setText(R.id.item_tv_name, file.getName());
        statusImage.setImageResource(selectedPaths.contains(item) ? R.mipmap.item_status_checked : R.mipmap.login_checkbox_nor);
        ApkModel apkModel = ColorSource.getApkModel(item, getContext());
        long size = FileUtils.getFileSize(file);
        helper.setText(R.id.item_tv_info, ColorSource.formatTime(file.lastModified()) + apkModel.getApkInfo() + FileUtils.formatFileSize(size));
        imageView.setImageDrawable(apkModel.getAppDrawable());
    }

    public void toggleSelect(int position) {
        // position must be a valid index into getData(), or get throws.
        String item = getData().get(position);
        if (selectedPaths.contains(item)) {
            selectedPaths.remove(item);
        } else {
            selectedPaths.add(item);
        }
        notifyItemChanged(position);
    }
}
