// Stands in for Anko's AnkoInternals (org.jetbrains.anko.internals): starts an activity with the
// pairs as intent extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

public class AnkoInternals {

    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> p : params) {
            Object v = p.getSecond();
            // Anko throws its own exception for an extra of an unsupported type; here any value
            // that is not Parcelable is simply cast to Serializable.
            if (v instanceof Parcelable) intent.putExtra(p.getFirst(), (Parcelable) v);
            else intent.putExtra(p.getFirst(), (Serializable) v);
        }
        ctx.startActivity(intent);
    }
}
