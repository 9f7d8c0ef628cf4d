/*
 * Wraps one private SharedPreferences file for reading and writing ints, plus a toast that the
 * caller shows when the free uses are exhausted.
 */
package com.veldenix.mxrbapw.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * A named SharedPreferences store; also tells the user when the free uses counted in it are spent.
 */
public final class SpUtils {

    private final Context context;
    private final SharedPreferences preferences;

    public SpUtils(Context context, String name) {
        this.context = context;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but the new value can be read at once through
        // getInt.
        preferences.edit().putInt(key, value).apply();
    }

    public void onUseLimitReached() {
        Toast.makeText(context, "免费使用次数已用完", Toast.LENGTH_SHORT).show();
    }
}
