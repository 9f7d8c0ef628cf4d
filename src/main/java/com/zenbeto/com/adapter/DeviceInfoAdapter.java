/*
 * Shows each DeviceInfo as one two-column row, with getLeft in the left text view and getRight in
 * the right one. There is no state or click handling.
 */
package com.zenbeto.com.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.DeviceInfo;

import yegn.bcuhi.hus.zhaoz.R;

public class DeviceInfoAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public DeviceInfoAdapter() {
        super(R.layout.item_home1);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        helper.setText(R.id.left, item.getLeft());
        helper.setText(R.id.right, item.getRight());
    }
}
