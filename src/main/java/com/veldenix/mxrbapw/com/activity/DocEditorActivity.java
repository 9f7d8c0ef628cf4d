/*
 * Serves both new and existing documents. An id extra that is absent or -1 leaves doc null for a
 * new document; any other id loads that row through LitePal and fills the fields. save requires a
 * non-blank title and creates an entity only when none was loaded. LitePal's save then inserts a
 * new row or updates the loaded one.
 */
package com.veldenix.mxrbapw.com.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.DocumentEntityVo;

import org.litepal.LitePal;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Writes a new document (title and text), or edits the saved one whose row id is the "id" extra.
 */
public class DocEditorActivity extends BaseActivity {
    private QMUITopBarLayout topBar;
    private EditText etTitle;
    private EditText etContent;
    private DocumentEntityVo doc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_editor;
    }

    @Override
    protected void init() {
        topBar = findViewById(R.id.topBar);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        topBar.setTitle("新建文档");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener(v -> save());
        long id = getIntent().getLongExtra("id", -1);
        if (id != -1) {
            doc = LitePal.find(DocumentEntityVo.class, id);
            topBar.setTitle("编辑文档");
            etTitle.setText(doc.getTitle());
            etContent.setText(doc.getContent());
        }
    }

    private void save() {
        String title = etTitle.getText().toString().trim();
        if (title.isEmpty()) {
            showErrorTip(topBar, "请输入文档标题");
            return;
        }
        if (doc == null) {
            doc = new DocumentEntityVo();
            // dbId is the creation time in milliseconds. DocMyActivity sorts on it newest first,
            // and editing never changes it, so an edited document keeps its place in the list.
            doc.setDbId(System.currentTimeMillis());
        }
        doc.setTitle(title);
        // Content is stored untrimmed and may be empty; only the title is checked.
        doc.setContent(etContent.getText().toString());
        doc.save();
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        // When the editor was opened from DocMyActivity, that list's onResume reloads and shows
        // the change.
        finish();
    }
}
