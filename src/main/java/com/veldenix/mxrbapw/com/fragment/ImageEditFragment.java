/*
 * An activity with three actions under a feed ad: compress an image, pick a video to compress, or
 * browse all files. A button click turns its id into a request code in pendingRequest and calls
 * scheduleAction(). launchPendingTarget, posted to flFeed from onAfterLayout, then carries out the
 * waiting request. For code 5 the media picker is launched with that code, and onPickerResult
 * starts video compression on the first picked path and clears the code.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.veldenix.mxrbapw.com.activity.AllFileActivity;
import com.veldenix.mxrbapw.com.activity.CompressImageActivity;
import com.veldenix.mxrbapw.com.activity.CompressVideoActivity;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import yegn.bcuhi.hus.zhaoz.R;

public class ImageEditFragment extends BaseActivity {

    @BindView(R.id.qib1)
    QMUIAlphaImageButton qib1;
    @BindView(R.id.qib2)
    QMUIAlphaImageButton qib2;
    @BindView(R.id.qib3)
    QMUIAlphaImageButton qib3;
    @BindView(R.id.textView2)
    TextView textView2;

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    /**
     * -1 means nothing is waiting; 4, 5 or 6 are set in onClick for qib1, qib2 and qib3.
     */
    private int pendingRequest = -1;
    /**
     * Created in init, which must run before launchPendingTarget can call launch on it.
     */
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_edit;
    }

    @Override
    protected void onAfterLayout() {
        flFeed.post(() -> launchPendingTarget());
    }

    // 4: compress image, 5: pick a video to compress, 6: all files
    private void launchPendingTarget() {
        // Returns at once when no button has been clicked.
        if (pendingRequest == -1) return;
        switch (pendingRequest) {
            case 4:
                startActivity(new Intent(context, CompressImageActivity.class));
                break;
            case 5:
                // The request code travels with the picker call, so onPickerResult can recognize
                // the video request by the value 5.
                mediaPickerLauncher.launch(new MediaPickerParameter().video().requestCode(pendingRequest));
                break;
            case 6:
                startActivity(new Intent(context, AllFileActivity.class));
                break;
        }
    }

    @Override
    protected void init() {
        showFeedAd(flFeed);
        textView2.setOnClickListener(this::onBackClick);
        // Registered during setup, because the Activity Result API needs registration before the
        // activity is started.
        mediaPickerLauncher = registerForActivityResult(new MediaPickerContract(), this::onPickerResult);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPickerResult(MediaPickerResult result) {
        // A cancelled or empty pick skips this block and leaves pendingRequest unchanged.
        if (result.isPicker()) {
            if (result.getRequestCode() == 5) {
                // Only the first returned path is passed on.
                CompressVideoActivity.Companion.start(activity, result.getFirstPath());
            }
            pendingRequest = -1;
        }
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qib1:
                pendingRequest = 4;
                break;
            case R.id.qib2:
                pendingRequest = 5;
                break;
            case R.id.qib3:
                pendingRequest = 6;
                break;
        }
        // Called even when the id matched no case, in which case pendingRequest keeps its previous
        // value.
        scheduleAction();
    }

}
