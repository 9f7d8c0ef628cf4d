/*
 * Plain BaseAdapter that shows a list of format strings, each in tv_item of its own inflated row.
 * The constructor copies the given list into items, so later changes to the caller's list do not
 * appear here.
 */
package com.zenbeto.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class CompressFormatAdapter extends BaseAdapter {

    private final ArrayList<String> items = new ArrayList<>();
    private final Context context;

    public CompressFormatAdapter(Context context, List<String> formats) {
        this.context = context;
        items.addAll(formats);
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they change when the data changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates only when no recycled view is passed in; a reused view just has its text
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_compress_format, viewGroup, false);
        }
        String item = getItem(i);
        TextView tv = convertView.findViewById(R.id.tv_item);
        tv.setText(item);
        return convertView;
    }

}
