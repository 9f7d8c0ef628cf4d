/*
 * Shows LogModel entries as note rows. Each row has an image loaded by Glide with ic_empty while
 * it loads, the content text, and the entry's date split into date, time and weekday strings.
 * Three SimpleDateFormat fields do the formatting in the default locale and time zone, and all
 * binds share them.
 */
package com.zenbeto.com.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.LogModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import yegn.bcuhi.hus.zhaoz.R;

public class LogAdapter extends BaseQuickAdapter<LogModel, BaseViewHolder> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * HH is the 24-hour clock; for example, a quarter past two in the afternoon prints as
     * 14:15:00.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat weekFormat;

    public LogAdapter() {
        super(R.layout.item_note);
        // The "E" pattern gives the short weekday name in the default locale, such as "Mon" in
        // English.
        weekFormat = new SimpleDateFormat("E");
    }

    @Override
    protected void convert(BaseViewHolder helper, LogModel item) {
        ImageView iv = helper.getView(R.id.img);
        Glide.with(getContext()).load(item.getImg()).placeholder(R.mipmap.ic_empty).into(iv);
        helper.setText(R.id.content, item.getContent());
        Date date = item.getDate();
        // With a null date, the date, time and week views are emptied, so a recycled row shows
        // none of another entry's.
        if (date != null) {
            helper.setText(R.id.date, dateFormat.format(date));
            helper.setText(R.id.time, timeFormat.format(date));
            helper.setText(R.id.week, weekFormat.format(date));
        } else {
            helper.setText(R.id.date, "");
            helper.setText(R.id.time, "");
            helper.setText(R.id.week, "");
        }
    }
}
