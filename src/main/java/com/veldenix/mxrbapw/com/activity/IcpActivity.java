/*
 * Shows the page whose address is in the icp_url string resource inside a ProgressWebView, under a
 * top bar titled for the ICP filing system. The top bar's back image and doOnBackPressed share one
 * path: step back through the page history, and close the screen only when there is no history
 * left. topBar and webView are assigned by IcpActivity_ViewBinding.
 */
package com.veldenix.mxrbapw.com.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class IcpActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;   //上部 TopBar
    @BindView(R.id.webView)
    ProgressWebView webView;     //WebView
    private WebSettings webSettings;//WebView 设置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_icp;
    }

    @Override
    protected void init() {
        topBar.addLeftImageButton(R.mipmap.back_black, R.id.top_bar_right_image).setOnClickListener(this::onTopBarClick);//设置点击
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes WebView draw the whole document rather than only its visible part; this
            // applies to every WebView in the process.
            WebView.enableSlowWholeDocumentDraw();
        }
        topBar.setTitle("ICP/IP地址/域名信息备案管理系统").setTextColor(Color.BLACK);
        webSettings = webView.getSettings();
        // Needs webSettings from the line above; calling it first would dereference null.
        configureWebSettings();
        webView.loadUrl(App.getContext().getString(R.string.icp_url));
    }

    private void onTopBarClick(View v) {
        doOnBackPressed();
    }

    @Override
    protected void doOnBackPressed() {
        // The base handling runs first, then this screen chooses between going back in history and
        // finishing.
        super.doOnBackPressed();
        //如果有上级页面，返回上级页面
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {//返回结束页面
            finish();
        }
    }
    private void configureWebSettings() {
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置默认的文本编码方式
        webSettings.setUserAgentString("User-Agent:Android"); // 设置用户代理，一般设置为Android平台
        webSettings.setJavaScriptEnabled(true); // 设置支持JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setDomStorageEnabled(true); // 开启文档结构存储
        webSettings.setDatabaseEnabled(true); // 开启数据库
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setSavePassword(true); // 保存密码
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置支持缩放控制
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置布局算法
        // With wide viewport on, the page's viewport meta tag decides the layout width.
        webSettings.setUseWideViewPort(true);
    }
}
