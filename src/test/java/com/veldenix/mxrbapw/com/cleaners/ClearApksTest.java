/*
 * Tests the APK cleaner end to end under Robolectric. The make helper plants files in external
 * storage, each with a chosen modification time, so the expected list and its sort order are known
 * in advance. The screen is opened from the first home tab, and the test checks three things:
 * which files are listed, how the sort toggle orders them, and how a tick made while a delete is
 * running is handled. Only .apk files outside hidden and Android folders are expected, with the
 * extension matched regardless of case.
 */
package com.veldenix.mxrbapw.com.cleaners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.ClearApksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import yegn.bcuhi.hus.zhaoz.R;

/** The .apk cleaner finds packages under storage (not in hidden or Android folders), sorts, deletes. */
@RunWith(RobolectricTestRunner.class)
public class ClearApksTest {

    /**
     * Creates an empty file at path under the storage root, making missing parent folders first,
     * and stamps its modification time so time order is fixed; make("a/b/New.APK", 2_000_000L)
     * creates a and a/b before the file.
     */
    private static File make(String path, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void homeFindsSortsAndDeletesApks() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        // As on a device, the public folders sit in the storage root the scan starts from.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File old = make("Download/old.apk", 1_000_000L);
        File recent = make("a/b/New.APK", 2_000_000L);
        // These three files are planted only to be left out: the expected list holds just old.apk
        // and New.APK, so the hidden folder, the Android folder and the .txt file must all be
        // skipped.
        make(".hidden/h.apk", 3_000_000L);
        make("Android/data/x.apk", 3_000_000L);
        make("notes.txt", 3_000_000L);
        MainActivity main = Host.main();
        Host.tab(main, 0).getView().findViewById(R.id.qib1).performClick();
        Host.idle();
        ClearApksActivity screen = Host.follow(main, ClearApksActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_list_file);
        // The list is filled after the screen opens, so rows are read only once the adapter
        // reports some, within 5000 ms.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());

        View sort = screen.findViewById(R.id.ll_sort);
        // The first tap orders oldest first (old.apk at 1_000_000 before New.APK at 2_000_000) and
        // the second tap reverses that, so the toggle's starting state is part of what is checked.
        sort.performClick();
        assertEquals(Arrays.asList("old.apk", "New.APK"), Screen.rows(list, R.id.item_tv_name));
        sort.performClick();
        assertEquals(Arrays.asList("New.APK", "old.apk"), Screen.rows(list, R.id.item_tv_name));

        // In the newest-first order row 1 is old.apk, so only the older file is ticked.
        Host.row(list, 1).performClick();
        TextView count = screen.findViewById(R.id.iv_text_select_num);
        assertEquals("1", count.getText().toString());
        screen.findViewById(R.id.qib_delete).performClick();
        // New.APK is ticked while the delete runs, before its result reaches the screen: it is
        // neither deleted nor dropped from the list.
        while (old.exists()) {
            // Runs the main looper one task at a time instead of idling it, so the loop can stop
            // once the file is gone but before the delete's result is posted; the 1 ms sleep when
            // idle lets the worker proceed.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Ticks New.APK, now row 0, inside that window.
        Host.row(list, 0).performClick();
        Host.waitFor(() -> "清理成功~".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertEquals(Arrays.asList("New.APK"), Screen.rows(list, R.id.item_tv_name));
        // The counter reads 0, so the tick made during the delete does not survive once the result
        // arrives.
        assertEquals("0", count.getText().toString());

        // The selection went with the deleted file: deleting again asks to select first.
        screen.findViewById(R.id.qib_delete).performClick();
        // With nothing selected, delete only shows this prompt and New.APK stays on disk.
        assertEquals("请选择需删除的安装包~", ShadowToast.getTextOfLatestToast());
        assertTrue(recent.exists());
    }
}
