/*
 * Collects a fixed set of readings once in init, turns each into a DeviceInfo label and value row,
 * and hands the list to DeviceInfoAdapter. Nothing refreshes them while the screen stays open.
 * Storage figures come from StatFs on the data partition and memory figures from
 * ActivityManager.getMemoryInfo. Both are formatted by FileUtils.formatFileSize.
 */
package com.veldenix.mxrbapw.com.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.DeviceInfo;
import com.zenbeto.com.adapter.DeviceInfoAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import app.util.FileUtils;

import java.util.ArrayList;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * 手机信息: brand, model, Android version, screen, storage and memory as DeviceInfo rows, shown like
 * DeviceDetailActivity's battery rows (same layout).
 */
public class ShowPhoneActivity extends BaseActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, ShowPhoneActivity.class));
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("手机信息");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The data directory lies on internal storage, so these figures describe internal space,
        // not removable media.
        StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
        // getMemoryInfo fills this object in place. totalMem and availMem are in bytes.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);

        ArrayList<DeviceInfo> rows = new ArrayList<>();
        rows.add(new DeviceInfo("手机品牌", Build.BRAND));
        rows.add(new DeviceInfo("手机型号", Build.MODEL));
        rows.add(new DeviceInfo("安卓版本", "Android " + Build.VERSION.RELEASE));
        // Width and height in pixels, e.g. 1080*2340, not a physical diagonal.
        rows.add(new DeviceInfo("屏幕尺寸", metrics.widthPixels + "*" + metrics.heightPixels));
        // getAvailableBytes counts what applications may use, so it can be lower than the free
        // blocks StatFs also reports.
        rows.add(new DeviceInfo("存储空间", "可用" + FileUtils.formatFileSize(storage.getAvailableBytes()) + " / 共" + FileUtils.formatFileSize(storage.getTotalBytes())));
        // availMem is the system's estimate of memory available right now, measured against the
        // total in totalMem.
        rows.add(new DeviceInfo("运行内存", "可用" + FileUtils.formatFileSize(memory.availMem) + " / 共" + FileUtils.formatFileSize(memory.totalMem)));

        DeviceInfoAdapter adapter = new DeviceInfoAdapter();
        adapter.setNewInstance(rows);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
