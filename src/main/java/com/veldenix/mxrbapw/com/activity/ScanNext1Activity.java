/*
 * Shows an image file in a crop view where the user can rotate it, toggle guide lines and export
 * the cropped area. init reads the Path and Type extras, decodes the file on a background thread
 * and hands the bitmap to the crop view on the UI thread. onScanNextBtnClick picks its action by
 * comparing the clicked view with cached views. Rotate and export do their work on a new thread
 * and post the result back with runOnUiThread. Export saves the cropped bitmap, posts a
 * RefreshScanDocEvent for the saved file and closes the screen.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.RefreshScanDocEvent;
import com.veldenix.mxrbapw.com.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import me.pqpo.smartcropperlib.view.CropImageView;

import yegn.bcuhi.hus.zhaoz.R;

public final class ScanNext1Activity extends BaseActivity {
    /**
     * The single Starter instance, used as Companion.start(context, type, path) to open this
     * screen.
     */
    public static final Starter Companion = new Starter();
    /**
     * Created on the first findViewCached call and keyed by the boxed view id.
     */
    private HashMap viewCache;
    /**
     * Holds the value the next guide-line click will apply, not the current state. The crop view
     * starts with its guide lines shown, so this starts false and flips after each click.
     */
    private boolean showGuideLine = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_next1;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanNext1Activity.this.finish();
            }
        });
        Intent intent = getIntent();

        // A null or empty path closes the screen before any loading starts; only the back button
        // has been set up by then.
        final String path = intent.getStringExtra("Path");
        if (path == null || path.length() == 0) {
            finish();
            return;
        }
        // A missing Type defaults to 1, which selects the document-scan title; any other value
        // selects the image-extraction title. The type is used for nothing else here.
        int type = intent.getIntExtra("Type", 1);
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).setTitle(type == 1 ? "文档扫描" : "图片提取");
        // The loading indicator is hidden only when decoding succeeds; on failure the activity
        // finishes instead.
        showLoading("");
        // Kotlin's thread helper with start=true, non-daemon, default class loader and no name;
        // priority -1 is not positive, so the thread keeps its default priority.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // decodeFile returns null for an unreadable or non-image file; the screen then
                // closes, as it does for a missing path.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Views may only be touched on the UI thread, so the decoded bitmap is handed over
                // through runOnUiThread.
                ScanNext1Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (bitmap == null) {
                            Toast.makeText(ScanNext1Activity.this, "文件错误", Toast.LENGTH_SHORT).show();
                            ScanNext1Activity.this.finish();
                            return;
                        }
                        CropImageView crop = (CropImageView) ScanNext1Activity.this.findViewCached(ViewIds.iv_crop);
                        crop.setImageToCrop(bitmap);
                        ScanNext1Activity.this.hideLoading();
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    // Looks up views by id, caching the results.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored too, but get then returns null again, so a missing view
        // is looked up afresh on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void onScanNextBtnClick(View v) {
        // Matching is by reference, which works because findViewCached returns the same View
        // instance for an id on every call.
        if (v == findViewCached(ViewIds.qib_guide_line)) {//辅助线
            ((CropImageView) findViewCached(ViewIds.iv_crop)).setShowGuideLine(showGuideLine);
            showGuideLine = !showGuideLine;
        } else {
            // Set by the rotate or export branch; a click on any other view returns before a
            // thread is started.
            Function0<Unit> action;
            if (v == findViewCached(ViewIds.qib_rotate)) {//旋转
                showLoading("");
                action = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // setRotate(90) turns the image 90 degrees clockwise. Because createBitmap
                        // uses the full source area, width and height swap, so an 800x600 image
                        // becomes 600x800. Each click rotates the current bitmap again, and
                        // filter=true smooths the resampling.
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        CropImageView iv_crop = (CropImageView) findViewCached(ViewIds.iv_crop);
                        Bitmap source = iv_crop.getBitmap();
                        final Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

                        ScanNext1Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ScanNext1Activity.this.hideLoading();
                                ((CropImageView) ScanNext1Activity.this.findViewCached(ViewIds.iv_crop)).setImageToCrop(bitmap);
                            }
                        });
                        return Unit.INSTANCE;
                    }
                };
            } else if (v == findViewCached(ViewIds.qib_export)) {//保存
                showLoading("");
                action = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ScanNext1Activity activity = ScanNext1Activity.this;
                        // crop() returns only the area inside the current crop frame, so rotations
                        // made before export are included.
                        Bitmap bitmap = ((CropImageView) activity.findViewCached(ViewIds.iv_crop)).crop();
                        App app = App.getContext();
                        // The returned path is used by the media notification, the success event
                        // and the File passed to the event.
                        final String savePath = ImageUtils.saveBitmap(activity, bitmap, app.getSavePath());

                        // Reports the saved path to the media library on the worker thread, before
                        // the success toast.
                        com.quexin.pickmedialib.MediaFileUtils.notifyFileSaved(ScanNext1Activity.this.activity, savePath);

                        ScanNext1Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ScanNext1Activity.this.hideLoading();
                                Toast.makeText(ScanNext1Activity.this, "导出成功！请去往系统相册查看！", Toast.LENGTH_SHORT).show();
                                // Listeners get the saved file in the event; the screen finishes
                                // only after posting it.
                                EventBus.getDefault().post(new RefreshScanDocEvent(new File(savePath)));
                                ScanNext1Activity.this.finish();
                            }
                        });
                        return Unit.INSTANCE;
                    }
                };
            } else {
                return;
            }
            ThreadsKt.thread(true, false, null, null, -1, action);
        }
    }

    /**
     * The private constructor leaves Companion as the only instance.
     */
    public static final class Starter {
        private Starter() {
        }

        public final void start(Context context, int type, String path) {
            // A null context skips the launch without an error. The extras use the same "Type" and
            // "Path" keys that init reads.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ScanNext1Activity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("Path", path)});
            }

        }
    }
}
