/*
 * Tests the media cleaner screens against Store, a ContentProvider registered under MediaStore's
 * authority and backed by one in-memory SQLite table. The put helper writes a real three-byte file
 * and inserts its row through the content resolver, so each test can check both the list shown and
 * whether files and rows are gone after a delete. Photos and videos are reached from the fourth
 * home tab. The audio screen is built directly with a type extra, and its row icon opens a player
 * whose MediaPlayer is captured through a create listener.
 */
package com.veldenix.mxrbapw.com.cleaners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.ClearActivity;
import com.veldenix.mxrbapw.com.activity.SimplePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/** The media cleaner lists what MediaStore holds, plays audio, deletes the selected files. */
@RunWith(RobolectricTestRunner.class)
public class ClearMediaTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** The device's media store: one table, the kind is the uri's second segment. */
    public static class Store extends ContentProvider {
        /**
         * One table holds every media kind; rows are told apart by the kind column, which insert
         * fills and query filters on.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path gives a memory-backed database, so each test starts with no media.
            db = SQLiteDatabase.create(null);
            // Columns after _id carry no type, so whatever ContentValues holds is stored as given.
            db.execSQL("CREATE TABLE f(_id INTEGER PRIMARY KEY, _data, _display_name, date_added, kind)");
            return true;
        }

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return db.query("f", p, "kind=?", new String[]{u.getPathSegments().get(1)}, null, null, o);
        }

        @Override public Uri insert(Uri u, ContentValues v) {
            v.put("kind", u.getPathSegments().get(1));
            // The returned uri ends in the id that db.insert gives back.
            return ContentUris.withAppendedId(u, db.insert("f", null, v));
        }

        @Override public int delete(Uri u, String s, String[] a) {
            // The uri is not used, so the caller's selection alone decides which rows go, across
            // all kinds.
            return db.delete("f", s, a);
        }

        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        @Override public String getType(Uri u) { return null; }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // After this, content resolver calls to MediaStore uris in the app reach Store.
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a real file so a delete can be checked on disk, then records its path, name and
     * date_added under the kind that uri gives; returns the path for later existence checks.
     */
    private static String put(Uri uri, String name, long added) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
        return f.getPath();
    }

    private static List<String> names(RecyclerView list) {
        // Rows appear only after the screen loads, so this waits up to 5000 ms for any before
        // reading each row's name text.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        return Screen.rows(list, R.id.name);
    }

    private static void confirm() {
        // Relies on the confirmation being the latest dialog shown.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void photosFromFileTabAreSelectedAndDeleted() throws Exception {
        String a = put(IMAGES, "a.jpg", 1);
        String b = put(IMAGES, "b.jpg", 2);
        String c = put(IMAGES, "c.jpg", 3);
        MainActivity main = Host.main();
        Host.tab(main, 3).getView().findViewById(R.id.file_img1).performClick();
        Host.idle();
        ClearActivity clear = Host.follow(main, ClearActivity.class);
        RecyclerView list = clear.findViewById(R.id.list);
        // Newest first by date_added: c.jpg (3), b.jpg (2), a.jpg (1).
        assertEquals(Arrays.asList("c.jpg", "b.jpg", "a.jpg"), names(list));
        View clearBtn = clear.findViewById(R.id.btn_clear);
        // The button is enabled while the list has rows, even with nothing selected; pressing it
        // then only shows the no-selection toast.
        assertTrue(clearBtn.isEnabled());
        clearBtn.performClick();
        assertEquals("未选择文件！", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 2 are c.jpg and a.jpg, which leaves b.jpg.
        Host.row(list, 0).performClick();
        Host.row(list, 2).performClick();
        clearBtn.performClick();
        confirm();
        Host.waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(Arrays.asList("b.jpg"), names(list));
        assertFalse(new File(a).exists() || new File(c).exists());
        // The store row must go as well as the file, leaving one images row.
        try (Cursor left = clear.getContentResolver().query(IMAGES, null, null, null, null)) {
            assertEquals(1, left.getCount());
        }

        // Select all: the last one goes, the empty list disables both buttons.
        clear.findViewById(R.id.qib_all_check).performClick();
        clearBtn.performClick();
        confirm();
        // The button turning disabled marks that the second delete finished and emptied the list.
        Host.waitFor(() -> !clearBtn.isEnabled(), 5000);
        assertFalse(new File(b).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void videosAndAudioListTheirOwnKindAndAudioPlays() throws Exception {
        // One item of each kind, so a screen listing only its own kind shows the kind filter
        // works.
        put(IMAGES, "p.jpg", 1);
        put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4", 2);
        String song = put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "s.mp3", 3);
        MainActivity main = Host.main();
        Host.tab(main, 3).getView().findViewById(R.id.file_img3).performClick();
        Host.idle();
        ClearActivity videos = Host.follow(main, ClearActivity.class);
        assertEquals(Arrays.asList("v.mp4"), names(videos.findViewById(R.id.list)));

        // Nothing in the app asks for type 3: started with its extra.
        ClearActivity audios = Robolectric.buildActivity(ClearActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        RecyclerView list = audios.findViewById(R.id.list);
        assertEquals(Arrays.asList("s.mp3"), names(list));
        // ShadowMediaPlayer needs media info for a data source before a player can prepare it:
        // 1000 ms long, prepared after 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] made = new MediaPlayer[1];
        // Keeps the MediaPlayer created by the player screen, which the screen does not expose.
        ShadowMediaPlayer.setCreateListener((p, s) -> made[0] = p);
        Host.row(list, 0).findViewById(R.id.img).performClick();
        SimplePlayer player = Host.follow(audios, SimplePlayer.class);
        assertEquals(DataSource.toDataSource(song), shadowOf(made[0]).getDataSource());
        assertTrue(made[0].isPlaying());
        // Playback started on open stops on a tap of the surface.
        player.findViewById(R.id.surface).performClick();
        assertFalse(made[0].isPlaying());
    }
}
