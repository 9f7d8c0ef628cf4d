/*
 * Shows each MediaModel with a Glide preview loaded from its path, its name, and a line that joins
 * size and dimensions. For example, size text S with width 1080 and height 1920 gives
 * "S，1080*1920", using a full-width comma.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;

import yegn.bcuhi.hus.zhaoz.R;

public class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MediaAdapter() {
        super(R.layout.item_compress);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView iv = helper.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).into(iv);
        helper.setText(R.id.tv_item1, item.getName());
        helper.setText(R.id.tv_item2, item.getSize() + "，" + item.getWidth() + "*" + item.getHeight());
    }
}
