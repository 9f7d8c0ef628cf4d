/*
 * Shows a list of articles in a RecyclerView under a feed ad, and opens either a tapped article or
 * one of two menu screens. ArticleData is read on a background thread, and the result is handed to
 * the adapter on the UI thread. A tap does not open anything itself: it stores the choice in
 * selectedModel or pendingMenuId and calls scheduleAction(). Later, handlePendingClick, which
 * onAfterLayout posts to flFeed, opens the chosen screen and clears both fields.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldenix.mxrbapw.com.activity.ModifyExcelActivity;
import com.veldenix.mxrbapw.com.activity.WdbgActivity;
import com.veldenix.mxrbapw.com.activity.WebActivity;
import com.zenbeto.com.adapter.ArticleAdapter;
import com.veldenix.mxrbapw.com.base.BaseFragment;
import com.veldenix.mxrbapw.com.data.ArticleData;
import com.veldenix.mxrbapw.com.entity.ZXModel;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

public class ArticleFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    private ArticleAdapter adapter;
    private List<ZXModel> articles;
    /**
     * -1 means no menu click is waiting; any other value is the clicked view's id.
     */
    private int pendingMenuId = -1;
    /**
     * Set by an item tap. It is checked before pendingMenuId, so an article wins when both are
     * set.
     */
    private ZXModel selectedModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initViews() {
        showFeedAd(flFeed);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ArticleAdapter();
        rv.setAdapter(adapter);
        // The lambda parameter named adapter hides the field, which is why onItemClick reads the
        // item through this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ArticleFragment.this.onItemClick(adapter, view, position);
        });
        startLoading();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedModel = this.adapter.getItem(position);
        scheduleAction();
    }

    private void startLoading() {
        new Thread(() -> loadArticles()).start();
    }

    private void loadArticles() {
        // Keeps indices 5 through 49, which is 45 articles; subList needs the source list to hold
        // at least 50 entries.
        articles = ArticleData.getArticles().subList(5, 50);
        // The adapter is only updated through runOnUiThread, so showArticles runs on the UI
        // thread, not on the loading thread.
        activity.runOnUiThread(() -> showArticles());
    }

    private void showArticles() {
        adapter.setNewInstance(articles);
    }

    @Override
    protected void onAfterLayout() {
        // Posting to flFeed defers the handler until the view's message queue reaches it, instead
        // of running it inside this callback.
        flFeed.post(() -> handlePendingClick());
    }

    // Opens the article or menu screen chosen before scheduleAction()
    private void handlePendingClick() {
        if (selectedModel != null) {
            WebActivity.start(context, selectedModel.getTitle(), selectedModel.getContent());
        } else if (pendingMenuId != -1) {
            switch (pendingMenuId) {
                case R.id.menu1:
                    startActivity(new Intent(context, ModifyExcelActivity.class));
                    break;
                case R.id.menu_more2:
                    startActivity(new Intent(context, WdbgActivity.class));
                    break;
            }
        }
        // Both fields are reset even when no case matched, so a later layout pass does not repeat
        // the same navigation.
        pendingMenuId = -1;
        selectedModel = null;
    }

    @OnClick
    public void onClick(View v) {
        pendingMenuId = v.getId();
        scheduleAction();
    }

}
