/*
 * Runs the launch screen: it fetches an AdConfigModel, writes the result into AppConfig and
 * BaseActivity statics, then starts the ad SDK and either shows a full-screen splash ad or goes
 * straight to MainActivity. Control runs init, then fetchAdConfig or fetchAdConfigByAppKey, then
 * scheduleInit, then initAdSdk 500 ms later, then loadSplashAd, and finally openMainActivity.
 * Fetch failure after retries, SDK init failure, splash load or render failure, and splash close
 * all end in openMainActivity. The two fetchers share retryCount, and the handler carries the
 * delayed step.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.z;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.ad.AdManager;
import com.veldenix.mxrbapw.com.ad.AppConfig;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.ad.ScreenUtils;
import com.veldenix.mxrbapw.com.base.ActivityContext;
import com.veldenix.mxrbapw.com.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;

import n.f.i.p;
import n.f.i.r;

import yegn.bcuhi.hus.zhaoz.R;

public class LauncherActivity extends ActivityContext {
    /**
     * Attempt counter for whichever fetch method runs. It starts at 1 and is checked with
     * retryCount <= 2, so a request gets at most two retries, three tries in all.
     */
    private int retryCount = 1;
    /** Runs the delayed SDK start; cleared at onDestroy so a closed splash starts nothing. */
    private final Handler handler = new Handler();
    /**
     * Filled by LauncherActivity_ViewBinding. It hosts the splash ad view and is emptied in
     * openMainActivity.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so every finish path, including openMainActivity,
        // switches screens without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // When the system brings an existing task to the front through this launcher, the splash
        // flow does not run again; the screen just finishes and the running task stays on top.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //进来的时候清理上一次的时间标记
        BaseActivity.lastActivityAdTime = 0;
        BaseActivity.lastFragmentAdTime = 0;
        BaseActivity.mNetAd = true;

        //拉取广告配置
        String configKey = AppConfig.getConfigKey();
        // A config key of "1" or a blank splash slot id selects the fixed-key fallback fetch; any
        // other key is sent as it is. Both fetchers end in scheduleInit.
        if ("1".equals(configKey.trim()) || TextUtils.isEmpty(AppConfig.getSplashId().trim())) {
            fetchAdConfigByAppKey();
        } else {
            Log.i("广告TAG", "开始InitAdConfig");
            fetchAdConfig();
        }
    }

    /**
     * Starts MainActivity, removes any splash ad view from the container, then finishes this
     * screen so that Back does not return to the splash.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }

        //结束自己
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//统计时长
    }

    /**
     * Requests the settings for AppConfig.getConfigKey() and applies them in onNext. Order
     * matters: adMode must be final before the showSplash test reads it, and scheduleInit runs
     * last so that initAdSdk sees the settled flags.
     */
    private void fetchAdConfig() {
        r request = p.s("api/queryConfigByKey");
        request.v("key", AppConfig.getConfigKey());
        request.b(AdConfigModel.class).to(RxLife.c(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel model) {
                Log.i("广告TAG", "http--" + model.toString());
                if (model.getCode() == 200) {
                    Map<String, String> data = model.getObj();
                    if (data != null) {
                        String status = data.get("status");
                        // adClosed is set only when status is "0" and the map entry keyed by this
                        // build's channel string equals "5.3", ignoring case. This branch never
                        // sets it back to false.
                        if ("0".equals(status)) {
                            if ("5.3".equalsIgnoreCase(data.get(LauncherActivity.this.getString(R.string.channel)))) {
                                AppConfig.adClosed = true;
                            }
                        }
                        // A closeAd of 1 turns ads off whatever the status is. Nothing in the data
                        // branch turns them back on.
                        if (model.getCloseAd() == 1) {
                            AppConfig.adClosed = true;
                        }
                        // getVacation() gives the default. An adMode entry of "1" to "5" overrides
                        // it, and any other value, including a missing one, keeps the default.
                        AppConfig.adMode = model.getVacation();

                        String adMode = data.get("adMode");
                        if ("1".equals(adMode)) {
                            AppConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AppConfig.adMode = 2;
                        } else if ("3".equals(adMode)) {
                            AppConfig.adMode = 3;
                        } else if ("4".equals(adMode)) {
                            AppConfig.adMode = 4;
                        } else if ("5".equals(adMode)) {
                            AppConfig.adMode = 5;
                        }

                        String adDelay = data.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                // Converts minutes to milliseconds: "3" gives 3 * 60 * 1000 =
                                // 180000. A non-numeric value is printed and the previous interval
                                // is left unchanged.
                                BaseActivity.mAdInterval = Integer.parseInt(adDelay) * 60 * 1000; // 将分钟转换为毫秒
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        //决定是否展示开屏广告
                        String zol = data.get("zol");
                        // showSplash is true when zol is empty and adMode is not 3, or whenever
                        // isSplashDisabled() is false. It ends up false only if isSplashDisabled()
                        // is true and either zol has text or adMode is 3.
                        if ((TextUtils.isEmpty(zol) && AppConfig.adMode != 3) || !AppConfig.isSplashDisabled()) {
                            AppConfig.showSplash = true;
                        } else {
                            AppConfig.showSplash = false;
                        }
                    } else {
                        // Without a data map, closeAd alone decides and sets adClosed either way.
                        // The data branch above only ever sets it to true.
                        if (model.getCloseAd() == 1) {
                            AppConfig.adClosed = true;
                        } else {
                            AppConfig.adClosed = false;
                        }
                    }
                } else {
                    if (model.getCloseAd() == 1) {
                        AppConfig.adClosed = true;
                    } else {
                        AppConfig.adClosed = false;
                    }
                }
                // Reached for every response code, so a non-200 reply still moves on with the
                // flags set above.
                scheduleInit();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Trace: the first failure turns 1 into 2 and retries, and the second turns 2 into
                // 3 and retries. The third finds 3 > 2 and moves on with whatever AppConfig
                // already holds.
                if (retryCount <= 2) {
                    retryCount++;
                    fetchAdConfig();
                } else {
                    scheduleInit();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so the title and fullscreen
        // settings are applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题栏（应用程序的名字）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so that the analytics SDK can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts analytics with the configured key and this build's channel string. It is only called
     * from initAdSdk when ads are not closed, so analytics is not initialized otherwise.
     */
    private void initAnalytics() {
        //友盟统计
        UMConfigure.init(this, AppConfig.umengKey.trim(), getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE/*设备类型*/, ""/*推送密钥*/);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdSdk() {
        if (!AppConfig.adClosed) {
            //开始初始化广告
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            // a() runs after SDK init succeeds (it logs success) and b() after failure. Each
            // reaches MainActivity either through the splash ad or directly.
            AdManager.init(new z.a() {
                @Override
                public void a() {
                    Log.i("广告TAG", "初始化成功");
                    // loadSplashAd is called straight from the callback, not through
                    // runOnUiThread.
                    if (AppConfig.showSplash) {
                        loadSplashAd();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openMainActivity();
                            }
                        });
                    }
                }

                @Override
                public void b(int what, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    // Failure also switches ads off in AppConfig, so code that reads adClosed
                    // later sees ads as disabled.
                    AppConfig.adClosed = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openMainActivity();
                        }
                    });
                }
            });
        } else {
            //开始进入主TAB
            openMainActivity();
        }
    }

    private void loadSplashAd() {
        // Does nothing unless AdManager reports a successful init.
        if (!AdManager.isInitSuccess()) {
            return;
        }
        // Pixel width and height feed the image size. The express view size is given in dp, with
        // the height converted from pixels.
        int w = ScreenUtils.getScreenWidth(this);
        int h = ScreenUtils.getScreenHeight(this); // 获取屏幕的实时高度

        AdSlot adSlot = new AdSlot.Builder()
                .g(AppConfig.getSplashId().trim())
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(this), ScreenUtils.pxToDp(this, h))
                .setImageAcceptedSize(w, h) // 按照要求的比例设置图片大小
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // 创建一个TTAdNative广告加载器。
        TTAdNative ttAdNative = AdManager.getAdManager().createAdNative(this);

        // 开始加载广告
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Render failure, load failure and ad close each lead to openMainActivity, so
                // every outcome the SDK reports through these callbacks moves on to MainActivity.
                Log.d("广告TAG", "csjAdError-:" + error.getCode() + "---" + error.getMsg());
                openMainActivity();
            }

            @Override
            public void c(CSJSplashAd ad) {
            }

            @Override
            public void b(CSJSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    return;
                }
                // Reveals the container and lets the ad draw into it. The listener attached next
                // reports show, click and close.
                mSplashContainer.setVisibility(View.VISIBLE);
                ttSplashAd.showSplashView(mSplashContainer);
                //设置广告交互监听
                ttSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {

                    @Override
                    public void a(CSJSplashAd ad) {
                        Log.d("广告TAG", "开屏广告展示成功--");
                    }

                    @Override
                    public void b(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        openMainActivity();
                    }
                });
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.d("广告TAG", "开屏广告加载失败--" + error.getCode() + "--" + error.getMsg());
                openMainActivity();
            }
        }, 5000);
    }

    //保底读取字典
    private void fetchAdConfigByAppKey() {
        // Fallback fetch that uses a fixed key. Besides the ad settings it stores the app name and
        // the per-store values. It applies the same adMode, adDelay and showSplash rules as
        // fetchAdConfig but has no status and channel check.
        r request = p.s("api/queryConfigByKey");
        request.v("key", "yegn.bcuhi.hus.zhaoz");
        request.b(AdConfigModel.class).to(RxLife.c(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel model) {
                if (model.getCode() == 200) {
                    Map<String, String> data = model.getObj();
                    if (data != null) {
                        AppConfig.setAppName(data.get("appName"));
                        AppConfig.setHuawei(data.get("huawei"));
                        AppConfig.setVivo(data.get("vivo"));
                        AppConfig.setXiaomi(data.get("xiaomi"));
                        AppConfig.setOppo(data.get("oppo"));
                        AppConfig.setThree(data.get("three"));

                        if (model.getCloseAd() == 1) {
                            AppConfig.adClosed = true;
                        }
                        AppConfig.adMode = model.getVacation();
                        String adMode = data.get("adMode");
                        if ("1".equals(adMode)) {
                            AppConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AppConfig.adMode = 2;
                        } else if ("3".equals(adMode)) {
                            AppConfig.adMode = 3;
                        } else if ("4".equals(adMode)) {
                            AppConfig.adMode = 4;
                        } else if ("5".equals(adMode)) {
                            AppConfig.adMode = 5;
                        }
                        String adDelay = data.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                BaseActivity.mAdInterval = Integer.parseInt(adDelay) * 60 * 1000; // 将分钟转换为毫秒
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        //决定是否展示开屏广告
                        String zol = data.get("zol");
                        if ((TextUtils.isEmpty(zol) && AppConfig.adMode != 3) || !AppConfig.isSplashDisabled()) {
                            AppConfig.showSplash = true;
                        } else {
                            AppConfig.showSplash = false;
                        }
                    } else {
                        if (model.getCloseAd() == 1) {
                            AppConfig.adClosed = true;
                        } else {
                            AppConfig.adClosed = false;
                        }
                    }
                } else {
                    if (model.getCloseAd() == 1) {
                        AppConfig.adClosed = true;
                    } else {
                        AppConfig.adClosed = false;
                    }
                }
                scheduleInit();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Same retry rule as fetchAdConfig, using the shared retryCount. init calls only
                // one of the two fetchers, so the budget covers one fetch chain per launch.
                if (retryCount <= 2) {
                    retryCount++;
                    fetchAdConfigByAppKey();
                } else {
                    scheduleInit();
                }
            }
        });
    }

    private void scheduleInit() {
        Log.i("广告TAG", "showMain--" + AppConfig.adClosed);
        //没有开屏广告位时不展示广告
        if (TextUtils.isEmpty(AppConfig.getSplashId())) {
            AppConfig.adClosed = true;
        }
        // The Handler was created with no arguments during construction, so initAdSdk runs 500 ms
        // later on that thread's looper.
        handler.postDelayed(() -> {
            initAdSdk();
        }, 500);
    }
}
