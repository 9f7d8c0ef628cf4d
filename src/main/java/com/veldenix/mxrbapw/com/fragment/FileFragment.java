/*
 * Shows four image buttons under a feed ad, each leading to a file-related screen. A tap stores a
 * number from 1 to 4 in selectedIndex and calls scheduleAction(). Later, handleSelection, posted
 * to flFeed from onAfterLayout, opens the matching screen and resets the index to -1.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.veldenix.mxrbapw.com.activity.AllFileActivity;
import com.veldenix.mxrbapw.com.activity.ClearActivity;
import com.veldenix.mxrbapw.com.activity.DocFileActivity;
import com.veldenix.mxrbapw.com.base.BaseFragment;

import yegn.bcuhi.hus.zhaoz.R;

public class FileFragment extends BaseFragment {

    @BindView(R.id.file_img1)
    ImageView file_img1;
    @BindView(R.id.file_img2)
    ImageView file_img2;
    @BindView(R.id.file_img3)
    ImageView file_img3;
    @BindView(R.id.file_img4)
    ImageView file_img4;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    /**
     * -1 means no tap is waiting; 1 to 4 match file_img1 to file_img4.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    protected void initViews() {
        showFeedAd(flFeed);
        // Listeners are attached here, not by the generated binding, so this must run after the
        // views are bound.
        file_img1.setOnClickListener(this::onImg1Click);
        file_img2.setOnClickListener(this::onImg2Click);
        file_img3.setOnClickListener(this::onImg3Click);
        file_img4.setOnClickListener(this::onImg4Click);
    }

    private void onImg1Click(View view) {
        selectedIndex = 1;
        scheduleAction();
    }

    private void onImg2Click(View view) {
        selectedIndex = 2;
        scheduleAction();
    }

    private void onImg3Click(View view) {
        selectedIndex = 3;
        scheduleAction();
    }

    private void onImg4Click(View view) {
        selectedIndex = 4;
        scheduleAction();
    }

    @Override
    protected void onAfterLayout() {
        flFeed.post(() -> handleSelection());
    }

    // Opens the screen for the image tapped before scheduleAction()
    private void handleSelection() {
        if (selectedIndex != -1) {
            switch (selectedIndex) {
                case 1:
                    // The first and third images both open ClearActivity and differ only in the
                    // second argument: 1 here, 2 for the third image.
                    ClearActivity.start(activity, 1);
                    break;
                case 2:
                    startActivity(new Intent(context, AllFileActivity.class));
                    break;
                case 3:
                    ClearActivity.start(activity, 2);
                    break;
                case 4:
                    DocFileActivity.Companion.start(context, 2);
                    break;
            }
        }
        // Cleared after every run, matched or not, so one tap leads to at most one screen.
        selectedIndex = -1;
    }

}
