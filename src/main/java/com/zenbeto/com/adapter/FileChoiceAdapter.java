/*
 * Single-select list of FileBean2 in which no row starts selected. Each row shows the file name,
 * size text, modified time and an icon, all derived by FileUtils from the path. The check shows
 * word_check_sel only on the selected row.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.bean.FileBean2;
import app.util.FileUtils;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class FileChoiceAdapter extends SingleSelectAdapter<FileBean2, BaseViewHolder> {

    public FileChoiceAdapter(List<FileBean2> data) {
        super(R.layout.item_choice, data);
        // -1 matches no row, so nothing is checked until a row is selected.
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean2 fileBean) {
        helper.setText(R.id.tv_name, FileUtils.getFileName(fileBean.getPath()));
        helper.setText(R.id.tv_size, fileBean.getSize());
        helper.setText(R.id.tv_time, FileUtils.getModifiedTime(fileBean.getPath()));
        helper.setImageResource(R.id.iv_icon, FileUtils.getFileIconType(fileBean.getPath()));
        ImageView check = helper.getView(R.id.check);
        int position = getItemPosition(fileBean);
        check.setImageResource(selectedPosition == position? R.mipmap.word_check_sel: R.mipmap.word_check_nor);
    }
}
