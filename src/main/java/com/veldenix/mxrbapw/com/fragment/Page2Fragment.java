/*
 * An activity titled format conversion. Each of its four buttons picks an image format (png, jpg,
 * jpeg or BMP) and then calls scheduleAction(). launchFormatSelector, posted to topBar from
 * onAfterLayout, opens SelectWordActivity with the stored format. The top bar's back button
 * finishes the activity.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenix.mxrbapw.com.activity.SelectWordActivity;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class Page2Fragment extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    /**
     * Starts as null; after each run of launchFormatSelector it holds the empty string.
     */
    private String selectedFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page2;
    }

    @Override
    protected void onAfterLayout() {
        // Posting defers the launch until topBar's message queue runs it.
        topBar.post(() -> launchFormatSelector());
    }

    @Override
    protected void init() {
        topBar.setTitle("格式转换");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    private void launchFormatSelector() {
        if (selectedFormat != null) {
            SelectWordActivity.Companion.start(context, selectedFormat);
        }
        selectedFormat = "";
    }

    private void onBackClick(View v) {
        finish();
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qib1:
                selectedFormat = "png";
                break;
            case R.id.qib2:
                selectedFormat = "jpg";
                break;
            case R.id.qib3:
                selectedFormat = "jpeg";
                break;
            case R.id.qib4:
                // Upper case, unlike the other three values, and passed to SelectWordActivity as
                // written.
                selectedFormat = "BMP";
                break;
        }
        scheduleAction();
    }
}
