/*
 * Hosts an office tab whose buttons each lead to another screen, with a feed container passed to
 * showFeedAd. It also registers a media picker contract, and a result that is a pick with request
 * code 1 opens TextActivity with result.getFirst().
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.veldenix.mxrbapw.com.activity.DocEditorActivity;
import com.veldenix.mxrbapw.com.activity.DocMyActivity;
import com.veldenix.mxrbapw.com.activity.NoteActivity;
import com.veldenix.mxrbapw.com.activity.PaperTabActivity;
import com.veldenix.mxrbapw.com.activity.PrintActivity;
import com.veldenix.mxrbapw.com.activity.TextActivity;
import com.veldenix.mxrbapw.com.base.BaseFragment;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Office tab: a click only records the chosen target, and the screen is launched later by
 * navigateToPendingTarget, which lazyLoad posts.
 */
public class TableFragment extends BaseFragment {

    /**
     * -1 means nothing is pending; any other value is the id of the clicked view.
     */
    private int pendingClickId = -1;

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_table;
    }

    @Override
    protected void initListeners() {

        showFeedAd(flFeed);

        registerForActivityResult(new MediaPickerContract(), (MediaPickerResult result) -> {
            onPickerResult(result);
        });
    }

    @Override
    protected void lazyLoad() {
        // View.post runs the navigation later on the main thread, after flFeed is attached, rather
        // than inside the lazyLoad call.
        flFeed.post(() -> navigateToPendingTarget());
    }

    @OnClick({R.id.menu3, R.id.qib_word, R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4})
    public void onClick(View view) {
        // A second click before the posted navigation runs overwrites the first, so only the
        // latest target opens.
        pendingClickId = view.getId();
        requestNavigation();
    }

    private void onPickerResult(MediaPickerResult result) {
        // Both checks must pass, so a cancelled pick or any other request code does nothing.
        if (result.isPicker() && result.getRequestCode() == 1) {
            TextActivity.Companion.start(context, result.getFirst());
        }
    }

    private void navigateToPendingTarget() {
        if (pendingClickId != -1) {
            Intent intent;
            // qib1 and qib2 open through their activities' launcher objects; the other four go
            // through plain Intents.
            switch (pendingClickId) {
                case R.id.qib1:
                    PrintActivity.launcher.launch(context);
                    break;
                case R.id.qib2:
                    PaperTabActivity.launcher.launch(context);
                    break;
                case R.id.qib_word:
                    intent = new Intent(context, DocMyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.menu3:
                    intent = new Intent(context, DocEditorActivity.class);
                    startActivity(intent);
                    break;
                case R.id.qib3:
                    intent = new Intent(activity, Page2Fragment.class);
                    startActivity(intent);
                    break;
                case R.id.qib4:
                    intent = new Intent(context, NoteActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        // The reset runs on every path, including ids not in the switch, so each pending click
        // launches at most once.
        pendingClickId = -1;
    }
}
