/*
 * Assigns the top bar and the note list of NoteActivity by id, failing at bind time if either is
 * missing or of another type. unbind does nothing, so both fields keep their views.
 */
package com.veldenix.mxrbapw.com.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class NoteActivity_ViewBinding implements Unbinder {

    public NoteActivity_ViewBinding(NoteActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
