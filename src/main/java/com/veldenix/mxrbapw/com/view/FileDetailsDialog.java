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
    private FileBean2 fmodel;

    public FileDetailsDialog(Context context) {
        super(context);
    }

    public FileBean2 getFmodel() {
        return fmodel;
    }

    public void setFmodel(FileBean2 fmodel) {
        this.fmodel = fmodel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_details);
        ((TextView) findViewById(R.id.tv_details_name)).setText(fmodel.getName());
        ((TextView) findViewById(R.id.tv_details_path)).setText(fmodel.getPath());
        ((TextView) findViewById(R.id.tv_details_size)).setText(fmodel.getSize());
        ((TextView) findViewById(R.id.tv_details_time)).setText(FileUtils.getModifiedTime(fmodel.getPath()));
        findViewById(R.id.tv_details_close).setOnClickListener(v -> dismiss());
    }
}
