/*
 * Converts the files passed in the launching intent into an archive, optionally with a password,
 * by building a 7-Zip command line and running it through P7ZipApi on a single worker thread. The
 * format is picked from a three-column grid. init reads the intent extras and wires every control;
 * the change button clears selectedIndex and calls requestCompression, and startCompression either
 * restores a grid choice or starts the compression. The outcome comes back to the main thread,
 * where success stores a ChangeModel record, posts Acfinish and closes the screen. The format,
 * save path and password flags are shared fields that the click handlers set and the compress
 * steps read.
 */
package com.veldenix.mxrbapw.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hzy.libp7zip.P7ZipApi;
import com.veldenix.mxrbapw.com.ViewIds;
import com.zenbeto.com.adapter.TypeSelectAdapter;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.decoration.GridSpacingDecoration;
import com.veldenix.mxrbapw.com.entity.Acfinish;
import com.veldenix.mxrbapw.com.entity.ChangeModel;
import com.veldenix.mxrbapw.com.util.ColorSource;
import com.veldenix.mxrbapw.com.util.CommandBuilder;
import app.util.FileUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * 压缩包格式转换
 */
public final class FormatZipActivity extends BaseActivity {
    /**
     * Starts from the ColorSource default, but init overwrites it with the "savepath" extra, and a
     * folder picked later overwrites it again.
     */
    private String savePath = ColorSource.savePath;
    /**
     * Holds both the extension and the type passed to the command builder; grid taps store the
     * item text as it is, so choosing "7Z" yields names ending in ".7Z".
     */
    private String format = "zip";

    /**
     * Created in init; runCommand does nothing while it is still null.
     */
    private ExecutorService service;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zip_format;
    }

    // 恢复已选择的格式，或按当前设置开始压缩
    @Override
    protected void startCompression() {
        super.startCompression();
        // Posting defers the body to the main thread's message queue, so it runs after the current
        // call has returned.
        findViewCached(ViewIds.tv_pdf_sel).post(() -> {
            // A grid choice (selectedIndex not -1) is only restored here: the format is reapplied,
            // its position highlighted and the plain option selected, and nothing is compressed.
            if (!TextUtils.isEmpty(selectedFormat) && selectedIndex != -1) {
                setFormat(selectedFormat);
                adapter.setSelectedPosition(selectedIndex);
                setPasswordRequired(false);
                ((ImageView) findViewCached(ViewIds.iv_pdf_sel)).setImageResource(R.mipmap.pdf_sel);
                ((ImageView) findViewCached(ViewIds.iv_pdf_nor)).setImageResource(R.mipmap.pdf_nor);
            } else {
                if (isPasswordRequired()) {
                    String format = getFormat();
                    if (format != null) {
                        // The password text is read at this moment, so whatever the field holds
                        // when the run starts is what goes into the command.
                        compressFileWithPassword(getInputPath(), getSavePath(), format,
                                ((EditText) findViewCached(ViewIds.inpupass)).getText().toString());
                    }
                } else {
                    String format = getFormat();
                    if (format != null) {
                        compressFile(getInputPath(), getSavePath(), format);
                    }
                }
            }
        });
    }

    private String inputPath = "";
    private int fileCount = 1;
    private String defaultName = FileUtils.createFileName();

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).setTitle("压缩文件转换");
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(v -> finish());
        // String.valueOf turns a missing extra into the text "null" rather than a null reference.
        inputPath = String.valueOf(getIntent().getStringExtra("path"));
        savePath = String.valueOf(getIntent().getStringExtra("savepath"));
        ((TextView) findViewCached(ViewIds.tv_yswjccwz)).setText(savePath);
        ((EditText) findViewCached(ViewIds.tv_ysmc)).setText(defaultName);
        // Only shown as a count label, e.g. 3 gives "3个"; it is 1 when the extra is missing.
        fileCount = getIntent().getIntExtra("size", 1);
        service = Executors.newSingleThreadExecutor();
        ((TextView) findViewCached(ViewIds.tv_yxwjlb)).setText(fileCount + "个");
        RecyclerView recycler_transform = (RecyclerView) findViewCached(ViewIds.recycler_transform);
        recycler_transform.setLayoutManager(new GridLayoutManager(activity, 3));
        // Three columns, with the spacing given in dp and converted to pixels for this screen.
        recycler_transform.addItemDecoration(new GridSpacingDecoration(3, QMUIDisplayHelper.dp2px(context, 9), QMUIDisplayHelper.dp2px(context, 10)));
        recycler_transform.setAdapter(adapter);
        // The lambda's own adapter parameter shadows the field, which is why the body uses
        // this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            selectedFormat = this.adapter.getItem(position);
            selectedIndex = position;
            setFormat(selectedFormat);
            this.adapter.setSelectedPosition(position);
        });
        // The sel image and its label both choose plain mode, and the nor image and its label both
        // choose password mode; each swaps the two icons so the chosen option shows pdf_sel.
        findViewCached(ViewIds.iv_pdf_sel).setOnClickListener(view -> {
            setPasswordRequired(false);
            ((ImageView) findViewCached(ViewIds.iv_pdf_sel)).setImageResource(R.mipmap.pdf_sel);
            ((ImageView) findViewCached(ViewIds.iv_pdf_nor)).setImageResource(R.mipmap.pdf_nor);
        });
        findViewCached(ViewIds.tv_pdf_sel).setOnClickListener(view -> {
            setPasswordRequired(false);
            ((ImageView) findViewCached(ViewIds.iv_pdf_sel)).setImageResource(R.mipmap.pdf_sel);
            ((ImageView) findViewCached(ViewIds.iv_pdf_nor)).setImageResource(R.mipmap.pdf_nor);
        });
        findViewCached(ViewIds.iv_pdf_nor).setOnClickListener(view -> {
            setPasswordRequired(true);
            ((ImageView) findViewCached(ViewIds.iv_pdf_sel)).setImageResource(R.mipmap.pdf_nor);
            ((ImageView) findViewCached(ViewIds.iv_pdf_nor)).setImageResource(R.mipmap.pdf_sel);
            // Password mode resets the format to the first entry, "ZIP", and highlights grid
            // position 0.
            adapter.setSelectedPosition(0);
            setFormat(formats.get(0));
        });
        findViewCached(ViewIds.tv_pdf_nor).setOnClickListener(view -> {
            setPasswordRequired(true);
            ((ImageView) findViewCached(ViewIds.iv_pdf_sel)).setImageResource(R.mipmap.pdf_nor);
            ((ImageView) findViewCached(ViewIds.iv_pdf_nor)).setImageResource(R.mipmap.pdf_sel);
            adapter.setSelectedPosition(0);
            setFormat(formats.get(0));
        });
        findViewCached(ViewIds.btn_xianshi).setOnClickListener(view -> {
            // Each tap flips the flag and switches the field between visible and masked text, with
            // the matching icon.
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                ((EditText) findViewCached(ViewIds.inpupass)).setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ((QMUIAlphaImageButton) findViewCached(ViewIds.btn_xianshi)).setImageResource(R.mipmap.ares);
            } else {
                ((EditText) findViewCached(ViewIds.inpupass)).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ((QMUIAlphaImageButton) findViewCached(ViewIds.btn_xianshi)).setImageResource(R.mipmap.areu);
            }
        });
        findViewCached(ViewIds.iv_change_format).setOnClickListener(v -> {
            // An empty password blocks the run only in password mode; plain mode starts without
            // any check.
            if (isPasswordRequired()) {
                if (TextUtils.isEmpty(((EditText) findViewCached(ViewIds.inpupass)).getText().toString())) {
                    Toast.makeText(FormatZipActivity.this, "请先输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Clearing the grid index makes the next startCompression take the compress branch
            // instead of only restoring the selection.
            selectedIndex = -1;
            requestCompression();
        });
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
            if (it.getResultCode() == Activity.RESULT_OK) {
                Intent data = it.getData();
                // A result without data sets savePath to null, and the label then shows empty
                // text.
                savePath = data != null ? data.getStringExtra("path") : null;
                ((TextView) findViewCached(ViewIds.tv_yswjccwz)).setText(savePath);
            }
        });
        findViewCached(ViewIds.tv_yswjccwz).setOnClickListener(v -> {//选择保存路径
            Intent intent = new Intent(FormatZipActivity.this, SelectActivity.class);
            launcher.launch(intent);
        });
    }

    /**
     * The last grid choice; startCompression reapplies it while selectedIndex is not -1.
     */
    private String selectedFormat;
    private int selectedIndex = -1;

    public final void setPasswordRequired(boolean value) {
        passwordRequired = value;
    }

    public final boolean isPasswordRequired() {
        return passwordRequired;
    }

    public final void setPasswordVisible(boolean value) {
        passwordVisible = value;
    }

    public final boolean isPasswordVisible() {
        return passwordVisible;
    }

    // 用于跟踪密码的可见性
    private boolean passwordVisible = false;
    // 是否加密压缩
    private boolean passwordRequired = false;


    // 简单的压缩命令
    private void compressFile(String sourcePath, String saveDir, String type) {
        showLoading("压缩中");
        // The target is saveDir + "/" + typed name + "." + type; e.g. "/sdcard/out", "abc" and
        // "ZIP" give "/sdcard/out/abc.ZIP".
        String cmd = CommandBuilder.compressCommand(sourcePath, saveDir + "/" + ((EditText) findViewCached(ViewIds.tv_ysmc)).getText().toString() + "." + type, type);
        runCommand(cmd);
    }

    // 带密码的压缩命令
    private void compressFileWithPassword(String sourcePath, String saveDir, String type, String password) {
        showLoading("压缩中");
        String cmd = CommandBuilder.compressCommandWithPassword(sourcePath, saveDir + "/" + ((EditText) findViewCached(ViewIds.tv_ysmc)).getText().toString() + "." + type, type, password);
        runCommand(cmd);
    }

    // 执行命令并处理结果
    private void runCommand(String command) {
        // No command runs before init has created the executor.
        if (service == null) {
            return;
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker thread until the native call returns; 0 means success, and any
                // other code is reported as unsupported content.
                int result = P7ZipApi.executeCommand(command);
                // The toasts, the database record and finish must run on the main thread, so the
                // outcome is posted through a view.
                findViewCached(ViewIds.top_bar).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != 0) {
                            Toast.makeText(FormatZipActivity.this, "压缩文件中有不支持压缩文件", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FormatZipActivity.this, "转换成功", Toast.LENGTH_SHORT).show();
                            ChangeModel cm = new ChangeModel();
                            cm.setYs(1);
                            // The path is rebuilt from the fields rather than taken from the
                            // command, so it matches the written file only while savePath, format
                            // and the name field are unchanged since the run started.
                            cm.setPath(savePath + "/" + ((EditText) findViewCached(ViewIds.tv_ysmc)).getText().toString() + "." + format);
                            cm.setDate(FileUtils.getCurrentDate());
                            cm.setName(((EditText) findViewCached(ViewIds.tv_ysmc)).getText().toString());
                            cm.save();
                            // Screens that listen for Acfinish can close themselves; this screen
                            // then finishes too.
                            EventBus.getDefault().post(new Acfinish());
                            finish();
                        }
                        // Runs on both outcomes, and after finish on success.
                        hideLoading();
                    }
                });
            }
        });
    }

    // A running compression still finishes; the worker thread ends with it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.shutdown();
        }
    }

    // 用于设置格式
    public final void setFormat(String format) {
        this.format = format;
    }

    // 用于获取格式
    public final String getFormat() {
        return this.format;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final String getInputPath() {
        return inputPath;
    }

    public final TypeSelectAdapter getAdapter() {
        return adapter;
    }

    /**
     * Field initializers run in declaration order, so this list exists before the adapter below is
     * built from it; index 0 is the password-mode default.
     */
    private ArrayList<String> formats = new ArrayList<>(Arrays.asList("ZIP", "TAR", "7Z", "XZ", "BZIP2", "GZIP"));
    private TypeSelectAdapter adapter = new TypeSelectAdapter(formats);

    //缓存已查找的 View
    private HashMap<Integer, View> viewCache;

    /**
     * Looks each id up once and keeps it in a lazily created map; a null lookup is stored, but
     * because get then returns null it is looked up again on the next call.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View result = viewCache.get(viewId);
        if (result == null) {
            result = findViewById(viewId);
            viewCache.put(viewId, result);
        }
        return result;
    }
}
