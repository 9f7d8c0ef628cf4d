/*
 * Lists the device's photos, videos or audio files, chosen by the "type" extra, lets the user tick
 * items and deletes the ticked ones from storage and from the media store. init checks the storage
 * permission, and once it is held setupList builds the adapter and starts the loader for that
 * type. Each load callback fills the adapter and calls updateButtons, the only place the
 * select-all and clear buttons get enabled. Clearing goes through a confirm dialog; a worker
 * thread then deletes each selected file and posts each list removal, and the final reset, back to
 * the UI thread.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.quexin.pickmedialib.MediaFileUtils;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaUtils;
import com.zenbeto.com.adapter.ClearMediaAdapter;
import lib.common.core.utils.permission.PermissionHelper;

import lib.permissions.core.PermissionChecker;

import java.util.ArrayList;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * 文件清理
 */
public class ClearActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    @BindView(R.id.qib_all_check)
    QMUIAlphaImageButton allCheck;

    @BindView(R.id.btn_clear)
    ImageView clearBtn;

    @BindView(R.id.empty_large_file)
    QMUIEmptyView emptyView;

    /**
     * Null until setupList runs, which happens only once the storage permission is held.
     */
    private ClearMediaAdapter adapter;


    @Override protected int getLayoutId() {
        return R.layout.activity_clear;
    }


    @Override protected void init() {
        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        // -1 when the extra is missing; setupList acts only on 1 (images), 2 (videos) and 3
        // (audio).
        int type = getIntent().getIntExtra("type", -1);
        if (PermissionChecker.isGranted(mActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            setupList(type);
        } else {
            // Without the permission, the list is built only from the permission callback.
            emptyView.show(false, "", "未授予储存权限，无法获取本地数据", "去授权", v -> requestStoragePermission(type, v));
        }
        // Both buttons start disabled and are enabled only by updateButtons once a load returns at
        // least one item.
        allCheck.setEnabled(false);
        clearBtn.setEnabled(false);
        allCheck.setOnClickListener(this::onAllCheckClick);
        clearBtn.setOnClickListener(this::onClearClick);

        showBannerAd(bannerView, bannerView2);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void setupList(int type) {
        emptyView.hide();
        adapter = new ClearMediaAdapter();

        // Only taps on an item's img child reach the child-click listeners set below.
        adapter.addChildClickViewIds(R.id.img);
        // Any other type sets no title, loads nothing and attaches no click listener, so the list
        // stays empty and no load ever calls updateButtons.
        switch (type) {
            case 1:
                topbar.setTitle("照片管理");
                MediaUtils.loadImages(mActivity, this::onPhotosLoaded);
                adapter.setOnItemChildClickListener(this::onPhotoClick);
                break;
            case 2:
                topbar.setTitle("视频管理");
                MediaUtils.loadVideos(mActivity, this::onVideosLoaded);
                adapter.setOnItemChildClickListener(this::onVideoClick);
                break;
            case 3:
                topbar.setTitle("音频管理");
                MediaUtils.loadAudios(mActivity, this::onAudioLoaded);
                adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
                    SimplePlayer.start(mActivity, adapter.getItem(position).getName(), adapter.getItem(position).getPath());
                });
                break;
        }
        // The adapter reports through this listener whether all items are checked, so the
        // select-all state and icon follow checks made item by item.
        adapter.setOnAllCheckedListener(this::updateAllCheck);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
    }

    private void updateAllCheck(boolean checked) {
        allCheck.setSelected(checked);
        allCheck.setImageResource(allCheck.isSelected() ? R.mipmap.clear_all_check_sel : R.mipmap.clear_all_check_nor);
    }

    private void onAllCheckClick(View v) {
        // The state is toggled first; both adapter.setAllChecked and the icon then read the new value.
        allCheck.setSelected(!allCheck.isSelected());
        adapter.setAllChecked(allCheck.isSelected());
        allCheck.setImageResource(allCheck.isSelected() ? R.mipmap.clear_all_check_sel : R.mipmap.clear_all_check_nor);
    }

    /**
     * setNewInstance replaces the whole list, then updateButtons shows the empty view or enables
     * the buttons from the new count.
     */
    private void onAudioLoaded(ArrayList<MediaModel> audios) {
        adapter.setNewInstance(audios);
        updateButtons();
    }

    private void onVideosLoaded(ArrayList<MediaModel> videos) {
        adapter.setNewInstance(videos);
        updateButtons();
    }

    /**
     * Looks up the tapped item by position and passes its name and path to SimplePlayer; the audio
     * case does the same inline.
     */
    private void onVideoClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        SimplePlayer.start(mActivity, adapter.getItem(position).getName(), adapter.getItem(position).getPath());
    }


    private void onPhotosLoaded(ArrayList<MediaModel> photos) {
        adapter.setNewInstance(photos);
        updateButtons();
    }

    private void onPhotoClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        // 预览点击的图片
                    f.a.a.a preview = f.a.a.a.m();
            preview.K(mActivity);
            preview.L(adapter.getItem(position).getPath());
            preview.M(true);
            preview.N(false);
            preview.O();
    }

    private void onClearClick(View v) {
        // The confirm dialog opens only when adapter.getSelected() holds at least one item.
        if (adapter.getSelected().size() > 0) {
            showConfirmDialog();
        } else {
            showErrorTip(topbar, "未选择文件！");
        }
    }

    private void showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this);
        dialog.setMessage("确定清理选中文件吗？");
        dialog.addAction("取消", (dialog1, index) -> dialog1.dismiss());
        dialog.addAction("确定", this::onConfirmClear);
        dialog.show();

    }

    /**
     * Dismisses the dialog, shows the loading state, and moves the deletion off the UI thread so
     * the file I/O does not block it.
     */
    private void onConfirmClear(QMUIDialog dialog, int index) {
        dialog.dismiss();
        showLoading("正在清理...");
        new Thread(this::clearSelected).start();
    }

    /**
     * Runs on the worker thread. For each selected model the file is deleted and its media-store
     * entry removed before the list removal is posted. Each removeItem is posted before
     * onClearFinished, so the reset runs after the list has shrunk. For example, with 3 items
     * selected the UI queue gets 3 removals and then one onClearFinished.
     */
    private void clearSelected() {
        for (MediaModel deleteMedia : adapter.getSelected()) {
            MediaFileUtils.deleteFile(deleteMedia.getPath());
            MediaUtils.removeMedia(mActivity, deleteMedia.getPath());
            runOnUiThread(() -> removeItem(deleteMedia));
        }
        // Emptied here so the next clear starts with no selection.
        adapter.getSelected().clear();
        runOnUiThread(this::onClearFinished);
    }

    private void removeItem(MediaModel deleteMedia) {
        adapter.remove(deleteMedia);
    }

    /**
     * Resets select-all to unchecked and recomputes the buttons; if every item was removed,
     * updateButtons shows the empty view and disables both buttons.
     */
    private void onClearFinished() {
        hideLoading();
        showSuccessTip(topbar, "清理完成");
        allCheck.setSelected(false);
        allCheck.setImageResource(R.mipmap.clear_all_check_nor);
        updateButtons();
    }

    private void updateButtons() {
        // Example: 0 items shows the empty view and disables both buttons; 5 items hides it and
        // enables them.
        boolean enable = adapter.getItemCount() > 0;
        if (enable) {
            emptyView.hide();
        } else {
            emptyView.show(false, "暂无可清理的文件", null, null, null);

        }
        allCheck.setEnabled(enable);
        clearBtn.setEnabled(enable);
    }

    private void requestStoragePermission(int type, View v) {
        // On grant, the list is built for the type read in init.
        PermissionHelper.request(mActivity, getString(R.string.permission_storage), () -> loadAfterPermission(type), "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    private void loadAfterPermission(int type) {
        setupList(type);
    }

    /**
     * Launches the activity; type picks what setupList loads (1, 2 or 3).
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ClearActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
