/*
 * open synthesises a real speech file with espeak-ng and ffmpeg, declares its 5000 ms length to
 * ShadowMediaPlayer and captures the player the screen creates. It then starts TextActivity from a
 * plain host activity. cropStart moves the crop start with raw touch events. The tests cover play
 * and pause, trimming, recognition of the trimmed audio, copying, the refusal toasts and cleanup
 * on destroy. espeak-ng and ffmpeg must be on the PATH, since sh fails the test on any non-zero
 * exit.
 */
package com.veldenix.mxrbapw.com.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.doris.media.picker.model.MediaModel;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.activity.TextActivity;
import com.veldenix.mxrbapw.com.view.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import yegn.bcuhi.hus.zhaoz.R;

/** Audio to text, started by the host through TextActivity.Companion.start with a picked file. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Set by the shadow's create listener whenever the screen makes a player, so it holds the
     * latest one.
     */
    private MediaPlayer player;
    private ActivityController<TextActivity> screen;

    private static void sh(String... cmd) throws Exception {
        // inheritIO sends the tools' output to the test log; waitFor blocks until the process
        // exits, and the exit code must be 0.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** A 5 s WAV: "hello", then from 2 s on "this is a test". */
    private TextActivity open() throws Exception {
        // The files go into Robolectric's external storage folder, where the screen can read them.
        String d = Environment.getExternalStorageDirectory().getPath();
        String wav = d + "/speech.wav";
        sh("espeak-ng", "-v", "en-us+klatt", "-s", "150", "-w", d + "/l.wav", "hello");
        sh("espeak-ng", "-v", "en-us+klatt", "-s", "150", "-w", d + "/m.wav", "this is a test");
        // The first apad pads "hello" to exactly 2 s, concat appends the phrase, and the last apad
        // pads the whole to 5 s, so "this is a test" begins at 2.0 s.
        sh("ffmpeg", "-y", "-loglevel", "error", "-i", d + "/l.wav", "-i", d + "/m.wav", "-filter_complex",
                "[0]apad=whole_dur=2[a];[a][1]concat=n=2:v=0:a=1,apad=whole_dur=5", wav);
        // The shadow cannot measure the file, so its 5000 ms length is declared; the second
        // argument is the preparation delay, 0 here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextActivity.Companion.start(host, new MediaModel(wav));
        // The intent that start recorded on the host is taken and the screen is built from it, as
        // a system start would do.
        screen = Robolectric.buildActivity(TextActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TextActivity t = screen.get();
        Host.idle();
        // A real player reports "prepared" from its event loop after prepare(); the shadow does it
        // inside prepare(), before the screen has set its listener.
        shadowOf(player).invokePreparedListener();
        return t;
    }

    /** Drags the crop's start handle to ms (of 5000). */
    private static void cropStart(TextActivity t, int ms) {
        CropView v = t.findViewById(R.id.cropView);
        // The test takes the track to begin 8 dp in from each edge. With a width of 1000 px at
        // density 1, 2100 ms gives x = 8 + 984 × 0.42 ≈ 421.3.
        float h = 8 * v.getResources().getDisplayMetrics().density;
        float x = h + (v.getWidth() - 2 * h) * ms / 5000f;
        long now = SystemClock.uptimeMillis();
        // Down on the start handle and up at the target, with no move events between, so the test
        // relies on CropView acting on the up position.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, h, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static String text(TextActivity t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    @Test
    public void cropRecogniseAndCopy() throws Exception {
        TextActivity t = open();
        // 00:05 is the 5000 ms declared in open.
        assertEquals("全部：00:05", text(t, R.id.tv_all));
        t.findViewById(R.id.ib_play).performClick();
        assertTrue(player.isPlaying());
        // The same button pauses on the second tap.
        t.findViewById(R.id.ib_play).performClick();
        assertFalse(player.isPlaying());

        cropStart(t, 2100);
        // From 2100 ms to the end is 2900 ms, shown as 00:02, so seconds are truncated.
        assertEquals("已选：00:02", text(t, R.id.tv_crop));
        t.findViewById(R.id.tvSave).performClick();
        // Recognition finishes off the main thread and may be slow, so the test waits up to 60 s
        // for text to appear.
        Host.waitFor(() -> !text(t, R.id.et_content).isEmpty(), 60000);
        // Cut at 2 s: "hello" is gone.
        assertTrue(text(t, R.id.et_content), text(t, R.id.et_content).startsWith("this is"));
        // The audio working folder is expected to exist and be empty once recognition is done.
        assertEquals(0, new java.io.File(App.getContext().getAudioPath()).list().length);

        t.findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = t.getSystemService(ClipboardManager.class);
        // The copied clip must equal the recognised text exactly.
        assertEquals(text(t, R.id.et_content), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refusals() throws Exception {
        TextActivity t = open();
        // With the text box still empty, copy is refused with a toast.
        t.findViewById(R.id.tv_copy).performClick();
        assertEquals("无可复制内容", ShadowToast.getTextOfLatestToast());
        // 4200 ms leaves 800 ms, under the one-second minimum the toast names.
        cropStart(t, 4200);
        t.findViewById(R.id.tvSave).performClick();
        Host.idle();
        assertEquals("裁剪时长最短1秒钟", ShadowToast.getTextOfLatestToast());

        // Leaving after play: the progress ticks stop and the player is released.
        t.findViewById(R.id.ib_play).performClick();
        // Destroyed while playing, so any progress tick still scheduled would show on the looper
        // below.
        screen.pause().stop().destroy();
        Host.idle();
        // The real sleep lets work from other threads post before the test checks that the looper
        // is empty.
        Thread.sleep(200);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
