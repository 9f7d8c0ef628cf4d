/*
 * Runs the lifecycle of pages built on QMUIFragment. Contexts are set on attach, EventBus
 * registration lasts from onCreate to onDestroy, view binding lasts from onViewCreated to
 * onDestroyView, and lazyLoad runs once on the first resume. The triggers call
 * BaseActivity.showInterstitial with the fragment flag, so fragment ads are spaced by
 * lastFragmentAdTime.
 */
package com.veldenix.mxrbapw.com.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the tab pages: inflates getLayoutId(), binds the X_ViewBinding, then calls initViews()
 * and initListeners(); lazyLoad() runs on the first resume. The triggers show an interstitial (see
 * BaseActivity) and then call their hook. Feed ad containers stay empty and hidden.
 */
public abstract class BaseFragment extends QMUIFragment {
    protected Context context;
    protected Context mContext;
    protected FragmentActivity activity;
    protected FragmentActivity mActivity;

    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;
    /**
     * Set on the first resume and never reset, so lazyLoad runs once per fragment instance even if
     * its view is destroyed and rebuilt.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void lazyLoad() {
    }

    protected void onAfterLayout() {
    }

    protected void runSelectedAction() {
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = mContext = ctx;
        // The host activity is known once super.onAttach has run, so requireActivity returns it
        // here.
        activity = mActivity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration outlives each view: between onDestroyView and the next onViewCreated,
        // the bound fields are unbound while events can still arrive.
        if (ActivityContext.hasSubscribers(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs the inflated view, so it happens here, and the init hooks run after it.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before unbinding, so none outlives the view.
        dismissLoading();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void interstitial(Runnable hook) {
        // requireActivity throws when the fragment is not attached, so triggers must run only
        // while it is attached.
        BaseActivity.showInterstitial(requireActivity(), hook, true);
    }

    public void scheduleAction() {
        interstitial(this::onAfterLayout);
    }

    public void requestNavigation() {
        // Calls lazyLoad directly, outside the loaded flag, so it runs again on every trigger.
        interstitial(this::lazyLoad);
    }

    public void requestSelectedAction() {
        interstitial(this::runSelectedAction);
    }

    public void showFeedAd(FrameLayout container) {
        container.setVisibility(View.GONE);
    }

    public void showLoadingMessage(String msg) {
        dismissLoading();
        loadingDialog = new QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
