/*
 * Wraps the ad SDK in static helpers. init forwards the start-up result to the caller's callback
 * and records success in initSuccess. showFullScreenAd loads one full-screen video slot and
 * continues with next when loading fails or the ad closes. Two preference methods keep the
 * personal-recommendation flag in the ad_settings file.
 */
package com.veldenix.mxrbapw.com.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.z;
import com.veldenix.mxrbapw.com.App;

/**
 * Starts the ad SDK, loads interstitials and keeps the personal-recommendation choice.
 */
public class AdManager {
    /**
     * Only ever set to true: a failed init leaves it false, and nothing resets it.
     */
    private static boolean initSuccess;

    /** Starts the SDK; initSuccess is set before the callback hears of the success. */
    public static void init(z.a callback) {
        z.c(App.getContext(), new z.a() {
            @Override
            public void a() {
                initSuccess = true;
                callback.a();
            }

            // A failure passes through unchanged and leaves initSuccess as it was.
            @Override
            public void b(int code, String msg) {
                callback.b(code, msg);
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return TTAdManager.get();
    }

    /** Shows a full-screen video ad, then runs next on the UI thread; next runs too when no ad comes. */
    public static void showFullScreenAd(Activity activity, Runnable next) {
        // The slot id comes from AppConfig, which the config server may overwrite before this
        // runs.
        AdSlot adSlot = new AdSlot.Builder().g(AppConfig.getFullScreenId()).build();
        getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // runOnUiThread runs next at once when already on the UI thread and posts it
                // otherwise, for both the error and the close path.
                activity.runOnUiThread(next);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        activity.runOnUiThread(next);
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static boolean isPersonalRecommendEnabled() {
        // Defaults to true when never set.
        return prefs().getBoolean("personal_recommend", true);
    }

    public static void setPersonalRecommendEnabled(boolean enabled) {
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate read already sees it.
        prefs().edit().putBoolean("personal_recommend", enabled).apply();
    }
}
