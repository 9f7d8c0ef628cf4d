/*
 * Lists every DocumentEntityVo row through DocAdapter. The whole list is reloaded from LitePal in
 * onResume, so edits and new documents appear on return from the editor. A row tap passes that
 * row's id to DocEditorActivity. The adapter's item-click listener opens a one-entry dialog whose
 * 删除 removes the row from the database and then from the adapter at the same position.
 */
package com.veldenix.mxrbapw.com.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.DocumentEntityVo;
import com.zenbeto.com.adapter.DocAdapter;

import org.litepal.LitePal;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * My documents, newest first. A row opens it in DocEditorActivity; its "more" offers delete.
 */
public class DocMyActivity extends BaseActivity {
    private final DocAdapter adapter = new DocAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_my;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("我的文档");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_doc);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The adapter shows this layout when the loaded list is empty.
        adapter.setEmptyView(R.layout.empty_view);
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(this, DocEditorActivity.class);
            // getId is the LitePal row id that DocEditorActivity looks up with LitePal.find, not
            // dbId.
            intent.putExtra("id", adapter.getItem(position).getId());
            startActivity(intent);
        });
        adapter.setItemClickListener(position -> new AlertDialog.Builder(this)
                .setItems(new String[]{"删除"}, (dialog, which) -> {
                    // The database row is deleted first, while the adapter item is still there to
                    // supply its id.
                    LitePal.delete(DocumentEntityVo.class, adapter.getItem(position).getId());
                    adapter.removeAt(position);
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                }).show());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ordering by dbId desc puts the newest creation time first. setNewInstance replaces the
        // adapter's data with the fresh list.
        adapter.setNewInstance(LitePal.order("dbId desc").find(DocumentEntityVo.class));
    }
}
