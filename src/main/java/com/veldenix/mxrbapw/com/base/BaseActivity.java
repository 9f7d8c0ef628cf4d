/*
 * Routes every user action of a feature screen through one gate, showInterstitial. The gate uses
 * static state to decide whether to show an ad before running the screen's hook. The timestamps,
 * the session switch and the interval are shared by all screens, and BaseFragment uses the same
 * gate with its own timestamp.
 */
package com.veldenix.mxrbapw.com.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.veldenix.mxrbapw.com.ad.AdManager;
import com.veldenix.mxrbapw.com.ad.AppConfig;

/**
 * Base of the feature screens. Each trigger (showAd, startAction ...) shows an interstitial
 * through the ad SDK and then always calls its hook (onPostInit, onAfterLayout ...); with ads
 * closed, or within mAdInterval of the last one, the hook is called at once. Ad containers stay
 * empty and hidden. Back goes doOnBackPressed (when overridden) or onExitClick -> exitPage.
 */
public abstract class BaseActivity extends ActivityContext {
    /** Time of the last interstitial from a screen and from a fragment; LauncherActivity resets them. */
    public static long lastActivityAdTime;
    public static long lastFragmentAdTime;
    /** Whether interstitials may be loaded in this session. */
    public static boolean mNetAd = true;
    /** Least time in ms between two interstitials. */
    public static long mAdInterval;

    /**
     * Stays false until the first onResume, so the resume hooks skip the resume that follows
     * onCreate.
     */
    private boolean resumedOnce;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, for example when a screen on top closes, but not on
        // first display.
        if (resumedOnce) {
            refresh();
            checkPermission();
            refreshData();
        }
        resumedOnce = true;
    }

    @Override
    public void onBackPressed() {
        // A subclass that declares doOnBackPressed takes over back entirely. Otherwise back goes
        // through onExitClick, whose default finishes the screen.
        if (overrides("doOnBackPressed")) {
            doOnBackPressed();
        } else {
            onExitClick();
        }
    }

    private boolean overrides(String name) {
        // Walks from the runtime class up to, but not including, BaseActivity. It looks for a
        // no-argument method of that name at any level, so the empty default here never counts.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(name);
                return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    static void showInterstitial(Activity activity, Runnable hook, boolean fromFragment) {
        long now = System.currentTimeMillis();
        // Screens and fragments keep separate timestamps, so an ad from a screen does not hold
        // back one from a fragment.
        long last = fromFragment ? lastFragmentAdTime : lastActivityAdTime;
        // With mAdInterval 30000 and the last screen ad at time t, a trigger at t + 20000 runs the
        // hook at once, while one at t + 31000 goes on to the ad. With both values at their
        // default of 0, only adClosed and mNetAd can skip the ad.
        if (AppConfig.adClosed || !mNetAd || now - last < mAdInterval) {
            hook.run();
            return;
        }
        // The stamp is taken before the ad is requested, so the interval counts from the request.
        if (fromFragment) {
            lastFragmentAdTime = now;
        } else {
            lastActivityAdTime = now;
        }
        // On this path the hook is not run here; it is handed to AdManager along with the
        // activity.
        AdManager.showFullScreenAd(activity, hook);
    }

    private void interstitial(Runnable hook) {
        showInterstitial(this, hook, false);
    }

    // Triggers
    public void showAd() {
        interstitial(() -> {
            onPostInit();
            adCloseCallBack();
        });
    }

    public void runPostAction() {
        interstitial(this::onPostInit);
    }

    public void requestAction() {
        interstitial(this::runPendingAction);
    }

    public void finishSelection() {
        interstitial(this::onViewReady);
    }

    public void share() {
        interstitial(this::onViewsReady);
    }

    public void requestCompression() {
        interstitial(this::startCompression);
    }

    public void startAction() {
        interstitial(() -> {
            onAfterLayout();
            checkPermissionAfterLayout();
        });
    }

    public void scheduleAction() {
        interstitial(this::onAfterLayout);
    }

    public void callGenerateCode() {
        interstitial(this::onActionReady);
    }

    // Hooks
    protected void onPostInit() {
    }

    protected void adCloseCallBack() {
    }

    protected void runPendingAction() {
    }

    protected void onViewReady() {
    }

    protected void onViewsReady() {
    }

    protected void startCompression() {
    }

    protected void onAfterLayout() {
    }

    protected void checkPermissionAfterLayout() {
    }

    protected void onActionReady() {
    }

    protected boolean isTopBarVisible() {
        return true;
    }

    // Resume hooks (every resume after the first)
    protected void refresh() {
    }

    protected void checkPermission() {
    }

    protected void refreshData() {
    }

    // Back hooks
    protected void doOnBackPressed() {
    }

    protected void onExitClick() {
        exitPage();
    }

    protected void exitPage() {
        finish();
    }

    // Tips
    public void showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every variant ignores the view argument and shows the same short Toast as showTip(msg).
     */
    public void showTip(View view, String msg) {
        showTip(msg);
    }

    public void showErrorTip(View view, String msg) {
        showTip(msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(msg);
    }

    public void showInfoTip(View view, String msg) {
        showTip(msg);
    }

    public void showTopTip(View view, String msg) {
        showTip(msg);
    }

    public void showTopSuccess(View view, String msg) {
        showTip(msg);
    }

    public void showMessage(View view, String msg) {
        showTip(msg);
    }

    // Ad containers: no banner or feed ad is served, so they stay empty and hidden.
    public void showBannerAd(FrameLayout container, View container2) {
        container.setVisibility(View.GONE);
        container2.setVisibility(View.GONE);
    }

    public void showFeedAd(FrameLayout container) {
        container.setVisibility(View.GONE);
    }
}
