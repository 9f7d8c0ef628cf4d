/*
 * Lists DocumentEntityVo entries with their title and a timestamp formatted from getDbId. A tap on
 * a row's more button reaches the DocItemClickListener as that item's position. The listener is
 * optional, and taps made before setItemClickListener is called are dropped.
 */
package com.zenbeto.com.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldenix.mxrbapw.com.entity.DocumentEntityVo;
import com.zenbeto.app.com.view.richDoc.DocItemClickListener;

import java.text.SimpleDateFormat;

import yegn.bcuhi.hus.zhaoz.R;

public class DocAdapter extends BaseQuickAdapter<DocumentEntityVo, BaseViewHolder> {

    private DocItemClickListener itemClickListener;

    public DocAdapter() {
        super(R.layout.doc_item);
    }

    private void onMoreClick(DocumentEntityVo entityVo, View view) {
        if (itemClickListener != null) {
            // The position is looked up from the item at tap time, so it matches the current data
            // rather than the data at bind time.
            itemClickListener.itemMoreClick(getItemPosition(entityVo));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentEntityVo item) {
        helper.setText(R.id.name, item.getTitle());
        // dbId is read as epoch milliseconds in the device time zone. In UTC, 0 gives "1970-01-01
        // 00:00:00".
        helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getDbId()));
        // The click listener is set again on every bind so a recycled row reports its current
        // item.
        helper.getView(R.id.more).setOnClickListener(clickView -> onMoreClick(item, clickView));
    }

    public void setItemClickListener(DocItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
