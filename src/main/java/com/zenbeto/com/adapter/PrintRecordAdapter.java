/*
 * Queries LitePal once, in the constructor, for every PrintRecordModel ordered by descending id,
 * and binds each row's title and time. Records saved afterwards are not picked up by this adapter
 * on their own.
 */
package com.zenbeto.com.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.PrintRecordModel;

import org.litepal.LitePal;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * The saved print records, newest first, loaded when the adapter is made.
 */
public class PrintRecordAdapter extends BaseQuickAdapter<PrintRecordModel, BaseViewHolder> {

    public PrintRecordAdapter() {
        super(R.layout.item_print_record, LitePal.order("id desc").find(PrintRecordModel.class));
    }

    @Override
    protected void convert(BaseViewHolder helper, PrintRecordModel item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getTime());
    }
}
