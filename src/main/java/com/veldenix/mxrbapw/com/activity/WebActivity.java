/*
 * Puts the title and content extras from start into two plain TextViews. No web content is loaded,
 * so any markup in content shows as literal text.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

/** Shows one article: its title and content. */
public class WebActivity extends BaseActivity {

    public static void start(Context context, String title, String content) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        // The top bar gets no title; the heading is the tv_title view below it.
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }
}
