/*
 * Every helper that creates or drives screens ends by running the paused main looper dry, so
 * fragment transactions and posted work are done before a test asserts. Screens are never started
 * by Robolectric on its own: follow takes the intent a screen recorded and builds the next
 * activity from it. Other helpers supply what the shadows lack, such as a storage volume or a
 * layout size, or clear static caches left by an earlier test.
 */
package com.veldenix.mxrbapw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests need of the host: the main screen, its tabs, following a started screen. */
public final class Host {
    private Host() {
    }

    /** The main screen, as LauncherActivity opens it. */
    public static MainActivity main() {
        // setup runs the lifecycle through resume and makes the window visible, so the view tree
        // exists before idle runs posted work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Taps tab index (0 home .. 5 mine) and returns its fragment. */
    public static Fragment tab(MainActivity main, int index) {
        main.select(index);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The shown tab is taken to be the first fragment in fl_main that is not hidden.
            if (f.getId() == yegn.bcuhi.hus.zhaoz.R.id.fl_main && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Starts, the way the system would, the screen that from asked for last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each follow consumes one
        // started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the new screen sees the extras it was started with.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Lays the list out (wide and tall enough) and returns the view of row position. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView that was never measured binds no rows. An exact 2000 by 4000 px gives
        // room for the rows a test reaches. A row still off screen has no holder, and the
        // dereference below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * All-files access granted: Environment.isExternalStorageManager() reads the first storage
     * volume, which Robolectric lacks (it throws), and then the app op, allowed by default.
     */
    public static void allFilesAccess() {
        ShadowEnvironment.addExternalDir("storage");
    }

    /** Clicks the view under root that shows text (a dialog's button, say). */
    public static boolean clickText(View root, String text) {
        // Depth-first in child order. A match whose performClick returns false does not end the
        // search, which goes on to later views.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        // The instanceof test in the loop condition lets a plain view end with no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the storage roots FileProvider cached for an earlier test's folders. */
    public static void resetFileProvider() {
        try {
            // sCache is a private static field, reached by reflection. A renamed field throws
            // NoSuchFieldException, reported as an AssertionError.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs every task due at the current looper time; delayed tasks wait until the clock
        // moves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (work on other threads may take a while). */
    public static void waitFor(BooleanSupplier done, long millis) {
        // millis is a wall-clock budget, checked once per round.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The real sleep gives background threads time to post. idleFor then moves the
                // looper clock 50 ms and runs what is due, so delayed main-thread posts also
                // advance, about 50 ms of looper time per 20 ms of sleep.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
