/*
 * Shows one saved print record. Companion.start passes the record id as the "Id" extra, and init
 * loads the record, puts its title in the top bar and decodes its content string into a bitmap for
 * a zoomable PhotoView. Views are fetched through findCachedView, which keeps each lookup in a
 * map.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.PrintRecordModel;
import com.veldenix.mxrbapw.com.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import yegn.bcuhi.hus.zhaoz.R;

public final class PaperRecordActivity extends BaseActivity {
    /**
     * Single static starter; its constructor is private, so this is the only instance.
     */
    public static final Starter Companion = new Starter();
    private HashMap<Integer, View> viewCache;

    public static final class Starter {
        private Starter() {
        }

        public final void start(Context context, long id) {
            if (context != null) {
                // A null context starts nothing. The id goes out as a long under "Id", matching
                // getLongExtra in init.
                AnkoInternals.internalStartActivity(context, PaperRecordActivity.class, new Pair[]{TuplesKt.to("Id", id)});
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_record;
    }

    @Override
    protected void init() {
        long id = getIntent().getLongExtra("Id", 0);
        // 0 is both the default for a missing extra and a rejected id, so such a launch just
        // closes.
        if (id == 0) {
            finish();
            return;
        }

        PrintRecordModel model = PrintRecordModel.Companion.findById(id);

        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle(model.getTitle());

        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        // ImageUtils turns the record's content string back into the image that is shown.
        Bitmap bitmap = ImageUtils.stringToBitmap(model.getContent());
        ((PhotoView) findCachedView(ViewIds.photoView)).setImageBitmap(bitmap);
    }

    public View findCachedView(int id) {
        // The map is created on first use. A lookup that returns null is stored too, but get then
        // returns null again, so that id is looked up anew on each call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
