/*
 * A home tab with a feed ad and a set of shortcuts, each opening another screen. onClick stores
 * the clicked view's id in selectedAction and calls scheduleAction(). handlePendingAction, posted
 * to flFeed from onAfterLayout, opens the screen for that id and resets it to -1. The battery
 * shortcut builds a two-row list from the current charge level and from the health text last given
 * to setBatteryHealth, and shows it in DeviceDetailActivity.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenix.mxrbapw.com.activity.AllFileActivity;
import com.veldenix.mxrbapw.com.activity.AllFolderActivity;
import com.veldenix.mxrbapw.com.activity.ClearApksActivity;
import com.veldenix.mxrbapw.com.activity.DeviceDetailActivity;
import com.veldenix.mxrbapw.com.activity.DocEditorActivity;
import com.veldenix.mxrbapw.com.activity.DocMyActivity;
import com.veldenix.mxrbapw.com.activity.ShowPhoneActivity;
import com.veldenix.mxrbapw.com.base.BaseFragment;
import com.veldenix.mxrbapw.com.entity.DeviceInfo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;

import yegn.bcuhi.hus.zhaoz.R;

public class Tab2Fragment extends BaseFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib1)
    ImageView qib1;
    @BindView(R.id.qib2)
    ImageView qib2;
    @BindView(R.id.qib3)
    ImageView qib3;
    @BindView(R.id.qib4)
    ImageView qib4;
    @BindView(R.id.qib5)
    ImageView qib5;
    @BindView(R.id.qib7)
    ImageView qib7;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    /**
     * Null until setBatteryHealth gets a non-null value; it is shown as is in the battery list.
     */
    private String batteryHealth;
    /**
     * -1 means no click is waiting; any other value is a view id.
     */
    private int selectedAction = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews() {
        // The title is set to Home, and the value setTitle returns is colored black.
        topBar.setTitle("首页").setTextColor(Color.BLACK);
        showFeedAd(flFeed);
    }


    @OnClick
    public void onClick(View v) {
        selectedAction = v.getId();
        scheduleAction();
    }

    @Override
    protected void onAfterLayout() {
        flFeed.post(() -> handlePendingAction());
    }

    private void showBatteryInfo() {
        BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage, so a reading of
        // 80 is shown as 80%.
        long batteryCapacity = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        ArrayList<DeviceInfo> infos = new ArrayList<>();
        // The rows are labeled battery status and battery health, and the status label is also
        // used as the screen title.
        infos.add(new DeviceInfo("电池状态", batteryCapacity + "%"));
        infos.add(new DeviceInfo("电池健康", batteryHealth));
        DeviceDetailActivity.Companion.start(context, "电池状态", infos);
    }

    // Runs the action for the view clicked before scheduleAction()
    private void handlePendingAction() {
        if (selectedAction != -1) {
            switch (selectedAction) {
                // Each pair of case labels shares one action, so two different views lead to the
                // same screen.
                case R.id.qib1:
                case R.id.add1:
                    startActivity(new Intent(context, ClearApksActivity.class));
                    break;
                case R.id.qib2:
                case R.id.add2:
                    showBatteryInfo();
                    break;
                case R.id.qib3:
                    startActivity(new Intent(activity, AllFolderActivity.class));
                    break;
                case R.id.qib4:
                    ShowPhoneActivity.start(context,  1);
                    break;
                case R.id.qib5:
                    startActivity(new Intent(context, DocEditorActivity.class));
                    break;
                case R.id.qib_word:
                    startActivity(new Intent(context, DocMyActivity.class));
                    break;
                case R.id.qib7:
                    startActivity(new Intent(context, AllFileActivity.class));
                    break;
            }

        }
        // Cleared after every run, matched or not, so one click causes at most one navigation.
        selectedAction = -1;
    }


    /**
     * Null is ignored, so a call without a reading keeps the last known value.
     */
    public void setBatteryHealth(String health) {
        if (health != null)
            this.batteryHealth = health;
    }


}
