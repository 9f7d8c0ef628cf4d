/*
 * Finds .apk files under the parent of the public Movies directory, shows them as a selectable
 * list and deletes the chosen ones. The recursive scan runs on a background thread and fills
 * apkPaths through collectApks. Its UI-thread callback sorts the paths, toggles the no-data view
 * and hands the adapter a copy. Deletion takes two steps: the delete button calls showAd, and
 * adCloseCallBack later posts deleteSelected, which removes the files on another thread and
 * rebuilds the list on the UI thread. The scanning flag stops a second scan and blocks re-sorting
 * while one runs, and the static helpers give the anonymous and local classes access to private
 * members.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldenix.mxrbapw.com.ViewIds;
import com.zenbeto.com.adapter.ApkSelectAdapter;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import app.util.FileUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import lib.common.core.utils.permission.PermissionHelper;
import lib.permissions.core.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * 安装包清理
 */
public final class ClearApksActivity extends BaseActivity {

    /**
     * Created with the activity, so it exists before the permission check; it holds the list data
     * and the selected paths.
     */
    private ApkSelectAdapter adapter = new ApkSelectAdapter();
    /**
     * True from the start of a scan until its UI-thread callback runs; read and written on the UI
     * thread.
     */
    private boolean scanning;
    /**
     * False by default, so a fresh scan keeps traversal order and the first sort tap switches to
     * oldest first.
     */
    private boolean sortOldestFirst;
    /**
     * Inflated with no parent and used as the adapter's empty view only while the storage
     * permission is missing.
     */
    private View emptyLayout;
    /**
     * Filled by collectApks on the scan thread and read on the UI thread only after the scan's
     * callback is posted.
     */
    private final ArrayList<String> apkPaths = new ArrayList<>();
    /**
     * Created on first use by findViewCached.
     */
    private HashMap<Integer, View> viewCache;

    @Override protected int getLayoutId() {
        return R.layout.activity_clear_apks;
    }

    @Override protected void init() {
        initViews();
    }

    /**
     * Deletion runs only here, after the ad shown by requestDelete has closed. Posting to the top
     * bar puts it on the UI thread after the current message.
     */
    @Override protected void adCloseCallBack() {
        super.adCloseCallBack();

        QMUITopBarLayout topBar = (QMUITopBarLayout) findViewCached(ViewIds.topbar);
        topBar.post(new Runnable() {
            @Override
            public final void run() {
                deleteSelectedApks(ClearApksActivity.this);
            }
        });
    }

    private final void initViews() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findViewCached(ViewIds.topbar);
        topBar.setTitle("选择安装包");
        LinearLayout sortLayout = (LinearLayout) findViewCached(ViewIds.ll_sort);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Sort taps are ignored while a scan runs. The flag flips before the icon and the
                // sort read it: arr_top when not oldest first, arr_down when oldest first.
                if (!isScanning(ClearApksActivity.this)) {
                    setSortOldestFirst(ClearApksActivity.this,!isSortOldestFirst(ClearApksActivity.this));
                    ImageView imageView = (ImageView) findViewCached(ViewIds.iv_sort);
                    if (!isSortOldestFirst(ClearApksActivity.this)){
                        imageView.setImageResource(R.mipmap.arr_top);
                    }else{
                        imageView.setImageResource(R.mipmap.arr_down);
                    }
                    resortApks(ClearApksActivity.this);
                }
            }
        });

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.qib_delete)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Delete shows the ad only when at least one path is selected.
                if (getAdapter(ClearApksActivity.this).getSelectedPaths().size() <= 0) {
                    Toast.makeText(getContext(ClearApksActivity.this), "请选择需删除的安装包~", Toast.LENGTH_SHORT).show();
                } else {
                    requestDelete(ClearApksActivity.this);
                }
            }
        });

        this.emptyLayout = LayoutInflater.from(this.mContext).inflate(R.layout.layout_no_permision, null);

        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recycler_list_file);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));

        recyclerView.setAdapter(this.adapter);

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Toggles the tapped row, then writes the new selected count into the counter
                // text; for example, two selected rows show 2.
                getAdapter(ClearApksActivity.this).toggleSelect(position);

                TextView selectNumText = (TextView) findViewCached(ViewIds.iv_text_select_num);
                selectNumText.setText(String.valueOf(getAdapter(ClearApksActivity.this).getSelectedPaths().size()));
            }
        });

        // Without the permission, nothing is scanned; tapping the empty layout asks again and
        // rescans from the callback.
        if (PermissionChecker.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            scanApks();
        } else {
            this.adapter.setEmptyView(this.emptyLayout);
            this.emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // On grant, rescanApks runs scanApks through the static helper.
                    PermissionHelper.request(ClearApksActivity.this, getString(R.string.permission_storage), new PermissionHelper.Callback() {
                        @Override
                        public final void onGranted() {
                            rescanApks(ClearApksActivity.this);
                        }
                    }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                }
            });
        }
    }

    /**
     * Does nothing while a scan is running, so repeated grants cannot start a second scan;
     * apkPaths is cleared first so a rescan does not append to the last result.
     */
    private final void scanApks() {
        if (!this.scanning) {
            this.apkPaths.clear();
            this.scanning = true;
            showLoading();
            // The scan root is the parent of the public Movies directory, not the Movies directory
            // itself.
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            final String parentPath = externalStoragePublicDirectory.getParent();

            // Wrapped as a Kotlin Function0 so that ThreadsKt.thread can run it.
            class ScanTask extends Lambda<Unit> implements Function0<Unit> {
                ScanTask() {
                    super(0);
                }

                @Override public Unit invoke() {
                    scan();
                    return Unit.INSTANCE;
                }

                public void scan() {
                    scanDirectory(ClearApksActivity.this, parentPath);
                    ClearApksActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            hideLoading(ClearApksActivity.this);
                            // After a scan the paths are sorted only when oldest first is on,
                            // ascending by lastModified; otherwise they stay in traversal order.
                            if (isSortOldestFirst(ClearApksActivity.this)){
                                Collections.sort(ClearApksActivity.this.getApkPaths(), new Comparator<String>() {
                                    @Override
                                    public final int compare(String str1, String str2) {
                                        return Long.compare(new File(str1).lastModified(), new File(str2).lastModified());
                                    }
                                });
                            }
                            // Cleared only once the results are handled, so sort taps stay blocked
                            // for the whole scan.
                            setScanning(ClearApksActivity.this, false);

                            if (getApkPaths().size() == 0) {
                                LinearLayout noDataLayout = (LinearLayout) findViewCached(ViewIds.ll_no_data);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }else{
                                LinearLayout noDataLayout = (LinearLayout) findViewCached(ViewIds.ll_no_data);
                                noDataLayout.setVisibility(View.GONE);
                            }
                            // The adapter is given a copy, so a rescan refilling apkPaths does
                            // not change the list it shows.
                            getAdapter(ClearApksActivity.this).setNewInstance(new ArrayList<>(getApkPaths()));
                        }
                    });
                }
            }

            // Starts a non-daemon thread at once; -1 leaves its priority unchanged, and the nulls
            // set no class loader or name.
            ThreadsKt.thread(true, false, null, null, -1, new ScanTask());
        }
    }

    /**
     * Sorts the adapter's list in place by lastModified and hands it back with setList; lists of 0
     * or 1 items are left alone. Example: with times 100 and 200, oldest first gives 100, 200;
     * otherwise the comparator swaps its arguments and gives 200, 100.
     */
    private final void sortApks() {
        List<String> data = this.adapter.getData();
        if (data.size() > 1) {
            Collections.sort(data, new Comparator<String>() {
                @Override
                public final int compare(String str1, String str2) {
                    long lastModified;
                    long lastModified2;
                    if (isSortOldestFirst(ClearApksActivity.this)){
                        lastModified = new File(str1).lastModified();
                        lastModified2 = new File(str2).lastModified();
                    }else{
                        lastModified = new File(str2).lastModified();
                        lastModified2 = new File(str1).lastModified();
                    }
                    return Long.compare(lastModified, lastModified2);
                }
            });
            this.adapter.setList(data);
        }
    }

    private final void deleteSelected() {
        // The selection is copied before the task runs, so a selection made meanwhile is neither
        // deleted nor dropped from the list.
        final ArrayList<String> selected = new ArrayList<>(this.adapter.getSelectedPaths());
        // A reference to the adapter's current list, read later on the UI thread to work out which
        // paths remain.
        final List<String> data = this.adapter.getData();
        final ArrayList<String> remaining = new ArrayList<>();

        class DeleteTask extends Lambda<Unit> implements Function0<Unit> {
            DeleteTask() {
                super(0);
            }

            @Override public Unit invoke() {
                delete();
                return Unit.INSTANCE;
            }

            /**
             * Runs on the worker thread; only the file deletions happen here, in selection order.
             */
            public void delete() {
                Iterator<String> itPaths = selected.iterator();
                while (itPaths.hasNext()) {
                    FileUtils.deleteFile(itPaths.next());
                }

                ClearApksActivity.this.runOnUiThread(new Runnable() {
                    @Override public final void run() {
                        // Keeps each path of data that equals no selected path. Example: data a,
                        // b, c with b selected leaves a, c.
                        Iterator<String> it2 = data.iterator();
                        while (it2.hasNext()) {
                            boolean found = false;
                            final String path = it2.next();
                            for (String selectPath : selected) {
                                if (path.equals(selectPath)) {
                                    found = true;
                                }
                            }
                            if(!found){
                                remaining.add(path);
                            }
                        }

                        // When nothing remains, the no-data view is shown.
                        if(remaining.size() == 0){
                            LinearLayout noDataLayout = (LinearLayout) findViewCached(ViewIds.ll_no_data);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // The selection is emptied before the new list is set, and the counter
                        // text is reset to 0.
                        getAdapter(ClearApksActivity.this).getSelectedPaths().clear();
                        getAdapter(ClearApksActivity.this).setNewInstance(remaining);

                        TextView selectNumText = (TextView) findViewCached(ViewIds.iv_text_select_num);
                        selectNumText.setText("0");

                        Toast.makeText(ClearApksActivity.this, "清理成功~", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        ThreadsKt.thread(true, false, null, null, -1, new DeleteTask());
    }

    /**
     * This and the static helpers below let the anonymous and local classes reach private members
     * and fields; each one only forwards.
     */
    public static final void scanDirectory(ClearApksActivity activity, String path) {
        activity.collectApks(path);
    }

    public static final ApkSelectAdapter getAdapter(ClearApksActivity activity) {
        return activity.adapter;
    }

    public static final Context getContext(ClearApksActivity activity) {
        return activity.mContext;
    }

    public static final boolean isSortOldestFirst(ClearApksActivity activity) {
        return activity.sortOldestFirst;
    }

    public static final void hideLoading(ClearApksActivity activity) {
        activity.hideLoading();
    }

    public static final boolean isScanning(ClearApksActivity activity) {
        return activity.scanning;
    }

    public static final void rescanApks(ClearApksActivity activity) {
        activity.scanApks();
    }

    public static final void setScanning(ClearApksActivity activity, boolean scanning) {
        activity.scanning = scanning;
    }

    public static final void setSortOldestFirst(ClearApksActivity activity, boolean sortOldestFirst) {
        activity.sortOldestFirst = sortOldestFirst;
    }

    public static final void requestDelete(ClearApksActivity activity) {
        activity.showAd();
    }

    public static final void resortApks(ClearApksActivity activity) {
        activity.sortApks();
    }

    public static final void deleteSelectedApks(ClearApksActivity activity) {
        activity.deleteSelected();
    }

    /**
     * Walks the tree depth first, recursing into directories and adding matching files to
     * apkPaths; a file whose path does not end in .apk adds nothing.
     */
    private final void collectApks(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // unreadable directories return null
            if (listFiles == null) {
                return;
            }
            for (File it : listFiles) {
                // Entries named "Android" are never entered, and neither are hidden ones.
                if (!it.getName().startsWith(".") && !it.getName().equals("Android")) {
                    collectApks(it.getAbsolutePath());
                }
            }
        } else if (StringsKt.endsWith(path, ".apk", true)) {
            // A file is collected only when its path ends with ".apk", in any case.
            this.apkPaths.add(path);
        }
    }

    /**
     * Returns the live list, not a copy; the scan callback sorts it in place.
     */
    public final ArrayList<String> getApkPaths() {
        return apkPaths;
    }

    /**
     * Looks up each id once and then serves it from the map. A null from findViewById is stored,
     * but get then returns null again, so that id is looked up anew on every call.
     */
    public View findViewCached(int id) {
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
