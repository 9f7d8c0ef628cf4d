/*
 * Trims the input and refuses to send it when empty, then shows a loading state while the request
 * built through p and r runs. The response is requested as a String, and RxLife ties the
 * subscription to this activity's lifecycle. On success the field is cleared. Any failure only
 * shows an error tip and leaves the text in place for another try.
 */
package com.veldenix.mxrbapw.com.activity;

import android.view.View;
import android.widget.EditText;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;

import n.f.i.p;
import n.f.i.r;

import yegn.bcuhi.hus.zhaoz.R;

/** Feedback: the typed text is posted to the app's server (api/feedback, field "content"). */
public class AdviceActivity extends BaseActivity {

    private QMUITopBarLayout topBar;
    private EditText etAdvice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void init() {
        topBar = findViewById(R.id.topBar);
        etAdvice = findViewById(R.id.et_advice);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        findViewById(R.id.btn_send).setOnClickListener(this::send);
    }

    private void send(View view) {
        String content = etAdvice.getText().toString().trim();
        // Whitespace-only input counts as empty because it was trimmed.
        if (content.isEmpty()) {
            showTip(topBar, "请输入反馈内容");
            return;
        }
        showLoading("提交中...");
        r params = p.s("api/feedback");
        params.v("content", content);
        params.b(String.class)
                .to(RxLife.c(this))
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String answer) {
                        // Both onNext and onError hide the loading state, so each outcome closes
                        // it.
                        hideLoading();
                        etAdvice.setText("");
                        showSuccessTip(topBar, "提交成功，感谢您的反馈");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        showErrorTip(topBar, "提交失败，请稍后再试");
                    }

                    // The single response is fully handled in onNext, so completion needs no work.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
