// Stands in for the ad SDK's entry point (com.bytedance.sdk.openadsdk.z): init always succeeds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class z {

    public interface a {
        void a();

        void b(int code, String msg);
    }

    // Initialises the SDK and reports success at once.
    public static void c(Context context, a callback) {
        callback.a();
    }
}
