/*
 * Shows each row's name by casting the Object item to Main1Model, so every element handed in must
 * be one, or binding that row throws ClassCastException.
 */
package com.zenbeto.com.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.Main1Model;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Rows of saved sheets (Main1Model) in WdbgActivity; morecz opens the row's menu.
 */
public class ModelAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public ModelAdapter(List<Object> data) {
        super(R.layout.item_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        helper.setText(R.id.tv_name, ((Main1Model) item).getName());
    }
}
