// Stands in for the ad SDK's ad loader: no ad is ever served, every load fails at once with a
// no-ad error so the caller's flow goes on.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    static final int NO_AD = 20001;

    public interface CSJSplashAdListener {
        void onSplashLoadFail(CSJAdError error);

        void c(CSJSplashAd ad);

        void b(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad"));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }
}
