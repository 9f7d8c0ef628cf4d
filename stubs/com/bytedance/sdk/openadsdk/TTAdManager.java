// Stands in for the ad SDK's manager: hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private static final TTAdManager INSTANCE = new TTAdManager();

    public static TTAdManager get() {
        return INSTANCE;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
