/*
 * Untitled dialog that fills four text views from a FileBean2 and closes on its close button. The
 * bean must be set with setFileModel before the dialog is first shown, because onCreate reads it
 * only once. The modified time is read from the file at the bean's path, not taken from the bean.
 */
package com.veldenix.mxrbapw.com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import app.bean.FileBean2;
import app.util.FileUtils;
import yegn.bcuhi.hus.zhaoz.R;

/**
 * Name, path, size and modified time of one document (FileBrowserFragment's details button).
 */
public class FileDetailsDialog extends Dialog {
    private FileBean2 fileModel;

    public FileDetailsDialog(Context context) {
        super(context);
    }

    public FileBean2 getFileModel() {
        return fileModel;
    }

    public void setFileModel(FileBean2 fileModel) {
        this.fileModel = fileModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_details);
        ((TextView) findViewById(R.id.tv_details_name)).setText(fileModel.getName());
        ((TextView) findViewById(R.id.tv_details_path)).setText(fileModel.getPath());
        ((TextView) findViewById(R.id.tv_details_size)).setText(fileModel.getSize());
        ((TextView) findViewById(R.id.tv_details_time)).setText(FileUtils.getModifiedTime(fileModel.getPath()));
        findViewById(R.id.tv_details_close).setOnClickListener(v -> dismiss());
    }
}
