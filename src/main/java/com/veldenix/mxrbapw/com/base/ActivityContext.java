/*
 * Common Activity lifecycle for screens. onCreate fills the context fields, inflates the subclass
 * layout, binds views, joins EventBus only when the class has handlers, and calls init() last.
 * onDestroy undoes these steps. The single loading dialog is held in a field, and a new one always
 * replaces the old.
 */
package com.veldenix.mxrbapw.com.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Plain base screen: sets the layout, binds the X_ViewBinding, registers @Subscribe methods on
 * EventBus, then calls init(). Also holds the loading dialog.
 */
public abstract class ActivityContext extends AppCompatActivity {
    /**
     * The six fields below are aliases: onCreate points the Activity and Context ones at this, and
     * appContext at the application context.
     */
    protected Activity mActivity;
    protected Context mContext;
    protected Activity activity;
    protected Context context;
    protected Activity host;
    protected Context appContext;

    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = activity = host = this;
        mContext = context = this;
        appContext = getApplicationContext();
        // The layout must be set before binding, because ButterKnife finds its views in the
        // content view.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // EventBus.register throws for a class with no @Subscribe methods, hence the check.
        if (hasSubscribers(this)) {
            EventBus.getDefault().register(this);
        }
        // Called last, so a subclass finds its bound views and event registration ready.
        init();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        super.onDestroy();
    }

    static boolean hasSubscribers(Object target) {
        // getMethods lists public methods, inherited ones included, so a handler declared in a
        // superclass also counts.
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public void showLoading(String msg) {
        // Dismissing any open dialog first keeps at most one on screen.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void showLoading() {
        showLoading("");
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
