/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra
 * that start writes and init reads. Each document is first requested from the policy-info endpoint
 * with the channel id. A response with code 200 loads the remote page, while any other code or an
 * error loads a bundled asset page instead. After each page finishes loading, the WebViewClient
 * calls two page scripts that insert the company and app names.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.base.ActivityContext;
import com.veldenix.mxrbapw.com.entity.ChannelIdConfig;
import com.veldenix.mxrbapw.com.entity.PolicyInfoModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n.f.i.p;
import n.f.i.r;

import yegn.bcuhi.hus.zhaoz.R;

public class PrivacyActivity extends ActivityContext {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;


    /**
     * Static, so the first listing is shared by all instances for the life of the process; a
     * failed read still caches an empty list, so the read is not retried.
     */
    private static List<String> assetNames;

    private List<String> listAssets() {
        if (assetNames == null) {
            try {
                // Lists the root of the assets folder; a null result becomes an empty list, which
                // makes hasAsset return false for every name.
                String[] list = getAssets().list("");
                assetNames = Arrays.asList(list == null ? new String[0] : list);
            } catch (IOException e) {
                e.printStackTrace();
                assetNames = new ArrayList<>();
            }
        }
        return assetNames;
    }

    private void loadPrivacyPolicy() {
        // The spinner is hidden again in onNext, onComplete and onError, so a successful response
        // hides it twice.
        showLoading("加载中...");
        r request = p.s("api/getPolicyInfo");
        request.v("umengid", "YOUR_UMENG_APP_ID");
        request.v("channelId", ChannelIdConfig.getValue());
        request.b(PolicyInfoModel.class)
                .to(RxLife.c(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onNext(PolicyInfoModel privacyModel) {
                        System.out.println("onNext: " + privacyModel);
                        hideLoading();
                        // Only code 200 counts as success; the page path from the response object
                        // is appended to the remote page prefix. Any other code falls back to the
                        // local page chosen by getPolicyUrl.
                        if (privacyModel.getCode() == 200) {
                            webView.loadUrl("https://policy.example/m/" + privacyModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl(getPolicyUrl());
                        }
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        System.out.println("onError: " + throwable.getMessage());
                        // A failed request still shows a policy, taken from the bundled assets.
                        webView.loadUrl(getPolicyUrl());
                    }
                });

    }

    private String getPolicyUrl() {
        // Example: on the "oppo" channel with privacy_policy_oppo.html bundled, the oppo page
        // loads; on that channel without the file, or on any other channel, privacy_policy.html
        // loads.
        boolean isOppoChannel = "oppo".equals(App.getContext().getString(R.string.channel));
        if (isOppoChannel && hasAsset("privacy_policy_oppo.html")) {
            return "file:///android_asset/privacy_policy_oppo.html";
        } else {
            return "file:///android_asset/privacy_policy.html";
        }
    }

    private void loadUserAgreement() {
        showLoading("加载中...");
        r request = p.s("api/getPolicyInfo");
        // The request matches loadPrivacyPolicy except that this umengid value ends in
        // ".UserRule"; the fallback is always user_agreement.html, with no channel check.
        request.v("umengid", "YOUR_UMENG_APP_ID.UserRule");
        request.v("channelId", ChannelIdConfig.getValue());
        request.b(PolicyInfoModel.class)
                .to(RxLife.c(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onNext(PolicyInfoModel privacyModel) {
                        System.out.println("onNext: " + privacyModel);
                        hideLoading();
                        if (privacyModel.getCode() == 200) {
                            webView.loadUrl("https://policy.example/m/" + privacyModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        System.out.println("onError: " + throwable.getMessage());

                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }
                });
    }


    private boolean hasAsset(String assetName) {
        return listAssets().contains(assetName);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The type extra selects the document: 0 for the privacy policy, any other value for the user
     * agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }


    @Override
    protected void init() {
        // A missing extra reads as 0, so the privacy policy is the default.
        int type = getIntent().getIntExtra("type", 0);
        WebSettings wsDetail = webView.getSettings();
        // JavaScript must be enabled for the setCompany and textModify calls in onPageFinished to
        // run.
        wsDetail.setJavaScriptEnabled(true);
        wsDetail.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fill the company and app name into the loaded page.
                webView.evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                webView.evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        // The back button only finishes the activity.
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
    }
}
