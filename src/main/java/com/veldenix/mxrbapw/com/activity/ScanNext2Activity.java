/*
 * Runs text recognition on an image at a given path and lets the user run it again, copy the text
 * or export it as an image. init stores the Path extra, shows the image with Glide and calls
 * recognizeText. recognizeText checks a stored use count against a limit, reads and Base64-encodes
 * the file on a worker thread, then calls OcrHelper.recognize from the UI thread. The image view's
 * visibility is the shared state: it is hidden once recognition succeeds, and copy and export
 * refuse to act while it is visible. The three action buttons are disabled while recognition runs.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.ad.AppConfig;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.RefreshScanDocEvent;
import com.veldenix.mxrbapw.com.util.Base64Utils;
import app.util.FileUtils;
import com.veldenix.mxrbapw.com.util.ImageUtils;
import com.veldenix.mxrbapw.com.util.SpUtils;
import com.veldenix.mxrbapw.com.util.ocr.OcrCallback;
import com.veldenix.mxrbapw.com.util.ocr.OcrHelper;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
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

import yegn.bcuhi.hus.zhaoz.R;

public final class ScanNext2Activity extends BaseActivity {
    public static final ScanNext2Activity.Starter Companion = new ScanNext2Activity.Starter();
    /**
     * Not null after init, because a missing extra becomes ""; an empty value closes the screen.
     */
    private String imgPath;
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_next2;
    }

    @Override
    protected void init() {
        // Mapping null to "" lets the single length check below handle both a missing path and an
        // empty one.
        String stringExtra = getIntent().getStringExtra("Path");
        if (stringExtra == null) {
            stringExtra = "";
        }
        imgPath = stringExtra;

        if (imgPath.length() == 0) {
            finish();
            return;
        }

        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).setTitle("文字提取");

        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanNext2Activity.this.finish();
            }
        });

        // Glide loads the preview asynchronously. The preview stays visible until a recognition
        // succeeds, and that visibility gates copy and export.
        Glide.with(this).load(imgPath).into((ImageView) findViewCached(ViewIds.iv_scan));
        recognizeText();
    }

    // Looks up views by id, caching the results.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Toggles the recognise, copy and export buttons together.
     */
    private final void setButtonsEnabled(boolean enabled) {
        ((QMUIAlphaImageButton) findViewCached(ViewIds.qib_distinguish)).setEnabled(enabled);

        ((QMUIAlphaImageButton) findViewCached(ViewIds.qib_copy)).setEnabled(enabled);

        ((QMUIAlphaImageButton) findViewCached(ViewIds.qib_export)).setEnabled(enabled);
    }

    private final void recognizeText() {
        // With the buttons disabled, another recognise tap can't start a second run while one is
        // in progress.
        setButtonsEnabled(false);
        showLoading("正在识别...");
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // fixed limit of 20.
        String times = AppConfig.getFreeTimes();
        // The count comes from the "times" key of the "sp" store. A missing key counts as 1.
        SpUtils db = new SpUtils(activity, "sp");
        // Stop once the stored count reaches the configured limit, or 20 if none is set
        if (TextUtils.isEmpty(times)) {
            // With no configured limit, a stored count of 20 or more stops here. For example, 19
            // proceeds and 20 stops.
            if (db.getInt("times", 1) >= 20) {
                hideLoading();
                db.onUseLimitReached();
                return;
            }
        } else {
            int count = db.getInt("times", 1);
            // parseInt throws NumberFormatException for a non-numeric setting. With times "5", a
            // stored count of 4 proceeds and 5 stops.
            if (count >= Integer.parseInt(times)) {
                hideLoading();
                db.onUseLimitReached();
                return;
            }
        }

        // File reading and Base64 encoding run off the UI thread; the recognition call itself goes
        // back to the UI thread.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                byte[] bytes = FileUtils.readBytes(ScanNext2Activity.this.imgPath);
                // A null result means the file could not be read. The error shows in the top bar
                // and the buttons are enabled again, so the user can retry.
                if (bytes == null) {
                    ScanNext2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ScanNext2Activity.this.hideLoading();
                            setButtonsEnabled(true);
                            ScanNext2Activity.this.showErrorTip((QMUITopBarLayout) ScanNext2Activity.this.findViewCached(ViewIds.top_bar), "文件错误");
                        }
                    });
                } else {
                    // The file travels to OcrHelper as a Base64 string of its raw bytes.
                    final String encoded = Base64Utils.encode(bytes);
                    ScanNext2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Both callbacks update views directly and re-enable the buttons.
                            OcrHelper.recognize(ScanNext2Activity.this, encoded, new OcrCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    ScanNext2Activity.this.hideLoading();
                                    setButtonsEnabled(true);

                                    ImageView iv_scan = (ImageView) findViewCached(ViewIds.iv_scan);
                                    // Hiding the preview marks the recognition as done, which is
                                    // the state that copy and export check.
                                    iv_scan.setVisibility(View.GONE);

                                    // An empty result sets a hint and leaves the text empty, so a
                                    // later copy reports that there is nothing to copy.
                                    if (result.length() == 0) {
                                        EditText et_scan_result = (EditText) findViewCached(ViewIds.et_scan_result);
                                        et_scan_result.setHint("未检测到可提取文字");
                                    } else {
                                        ((EditText) findViewCached(ViewIds.et_scan_result)).setText(result);
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    // On error the preview stays visible, so copy and export keep
                                    // refusing until a later run succeeds.
                                    ScanNext2Activity.this.hideLoading();
                                    ScanNext2Activity.this.showErrorTip((QMUITopBarLayout) ScanNext2Activity.this.findViewCached(ViewIds.top_bar), msg);
                                    setButtonsEnabled(true);
                                }
                            });
                        }
                    });
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void onScanNextBtnClick(View v) {
        // Clearing the text and showing the preview again blocks copy and export until the new run
        // succeeds.
        if (v == findViewCached(ViewIds.qib_distinguish)) {//识别
            ((EditText) findViewCached(ViewIds.et_scan_result)).setText("");
            ImageView iv_scan = (ImageView) findViewCached(ViewIds.iv_scan);
            iv_scan.setVisibility(View.VISIBLE);
            recognizeText();
        } else if (v == findViewCached(ViewIds.qib_copy)) {//复制
            ImageView iv = (ImageView) findViewCached(ViewIds.iv_scan);
            // A visible preview means no recognition has succeeded since the last start.
            if (iv.getVisibility() == View.VISIBLE) {
                showInfoTip((QMUITopBarLayout) findViewCached(ViewIds.top_bar), "未识别完成，无法复制");
                return;
            }

            EditText et_scan_result = (EditText) findViewCached(ViewIds.et_scan_result);
            String content = et_scan_result.getText().toString();
            // Catches both an empty recognition result and text the user has deleted in the
            // editable field.
            if (content.length() == 0) {
                showInfoTip(((QMUITopBarLayout) findViewCached(ViewIds.top_bar)), "无可复制内容");
                return;
            }
            App.getContext().copyToClipboard(content);
        } else if (v == findViewCached(ViewIds.qib_export)) {//导出
            ImageView iv_scan = (ImageView) findViewCached(ViewIds.iv_scan);
            if (iv_scan.getVisibility() == View.VISIBLE) {
                showInfoTip((QMUITopBarLayout) findViewCached(ViewIds.top_bar), "未识别完成，不可导出");
                return;
            }
            showLoading("");

            ThreadsKt.thread(true, false, null, null, -1,
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ScanNext2Activity activity = ScanNext2Activity.this;

                            // The exported image is a rendering of the result EditText, not the
                            // source image.
                            Bitmap bitmap = ImageUtils.viewToBitmap((EditText) activity.findViewCached(ViewIds.et_scan_result));

                            App app = App.getContext();

                            // Saved under the app's save path; the returned path feeds the media
                            // notification, the toast flow and the refresh event.
                            final String savePath = ImageUtils.saveBitmap(activity, bitmap, app.getSavePath());
                            com.quexin.pickmedialib.MediaFileUtils.notifyFileSaved(ScanNext2Activity.this.activity, savePath);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    ScanNext2Activity.this.hideLoading();

                                    Toast.makeText(ScanNext2Activity.this, "导出成功！请去往系统相册查看！", Toast.LENGTH_SHORT).show();
                                    // Listeners receive the exported file; the screen closes after
                                    // posting.
                                    EventBus.getDefault().post(new RefreshScanDocEvent(new File(savePath)));
                                    ScanNext2Activity.this.finish();

                                }
                            });
                            return Unit.INSTANCE;
                        }
                    });
        }

    }

    /**
     * The private constructor leaves Companion as the only instance.
     */
    public static final class Starter {
        private Starter() {
        }

        public final void start(Context context, String path) {
            if (context != null) {
                // Only the Path extra is passed; a null context skips the launch.
                AnkoInternals.internalStartActivity(context, ScanNext2Activity.class, new Pair[]{TuplesKt.to("Path", path)});
            }

        }
    }
}
