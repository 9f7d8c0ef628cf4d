/*
 * Binds ZXModel items to article rows. Glide loads getImg into the image view and shows ic_empty
 * while it loads. The title and getMiaosu text fill the two text views.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.ZXModel;

import yegn.bcuhi.hus.zhaoz.R;

public class ArticleAdapter extends BaseQuickAdapter<ZXModel, BaseViewHolder> {

    public ArticleAdapter() {
        super(R.layout.item_article);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZXModel zxModel) {
        Glide.with(getContext()).load(zxModel.getImg()).placeholder(R.mipmap.ic_empty).into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.title, zxModel.getTitle());
        helper.setText(R.id.des, zxModel.getMiaosu());
    }
}
