/*
 * Hosts a tools tab with four image buttons and a feed container passed to showFeedAd. Each button
 * stores its slot number, 0 to 3, in pendingTool and calls requestNavigation. The screen opens
 * only when the runnable that lazyLoad posts to flFeed runs navigateToPendingTool, which then
 * resets pendingTool to -1. Slot 2 opens through PrintActivity.launcher, and the other slots
 * through plain Intents.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.veldenix.mxrbapw.com.activity.DocEditorActivity;
import com.veldenix.mxrbapw.com.activity.MakeQrCodeActivity;
import com.veldenix.mxrbapw.com.activity.PrintActivity;
import com.veldenix.mxrbapw.com.base.BaseFragment;

import yegn.bcuhi.hus.zhaoz.R;

public class ToolFragment extends BaseFragment {

    /**
     * -1 means nothing is pending; 0 to 3 follow the order of tool_img1 to tool_img4.
     */
    private int pendingTool = -1;

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    @BindView(R.id.tool_img1)
    ImageView tool_img1;

    @BindView(R.id.tool_img2)
    ImageView tool_img2;

    @BindView(R.id.tool_img3)
    ImageView tool_img3;

    @BindView(R.id.tool_img4)
    ImageView tool_img4;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tool;
    }

    @Override
    protected void initListeners() {

        showFeedAd(flFeed);

        // Listeners are set here by hand rather than by the binding class, so the four fields must
        // already be bound when this runs, or these calls throw.
        tool_img1.setOnClickListener(view -> onTool1Click(view));
        tool_img2.setOnClickListener(view -> onTool2Click(view));
        tool_img3.setOnClickListener(view -> onTool3Click(view));
        tool_img4.setOnClickListener(view -> onTool4Click(view));
    }

    @Override
    protected void lazyLoad() {
        // If no button was pressed, the posted call finds -1 and launches nothing.
        flFeed.post(() -> navigateToPendingTool());
    }

    private void onTool1Click(View view) {
        pendingTool = 0;
        requestNavigation();
    }

    private void onTool2Click(View view) {
        pendingTool = 1;
        requestNavigation();
    }

    private void onTool3Click(View view) {
        pendingTool = 2;
        requestNavigation();
    }

    private void onTool4Click(View view) {
        pendingTool = 3;
        requestNavigation();
    }

    private void navigateToPendingTool() {
        if (pendingTool != -1) {
            Intent intent;
            // Example: tapping tool_img3 stores 2, which reaches case 2 and launches through
            // PrintActivity.launcher.
            switch (pendingTool) {
                case 0:
                    intent = new Intent(context, ImageEditFragment.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(context, DocEditorActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    PrintActivity.launcher.launch(context);
                    break;
                case 3:
                    intent = new Intent(context, MakeQrCodeActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        // The reset runs on every path, so one tap opens its screen at most once.
        pendingTool = -1;
    }
}
