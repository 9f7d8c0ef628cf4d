/*
 * Robolectric tests for the image and video compression screens and the saved-file viewer. image
 * builds test pictures, and pick plays the system picker by answering the screen's last started
 * intent with file URIs. saved lists results by extension in the app's save folder, and run shells
 * out to ffmpeg and ffprobe, which compressVideo needs on the PATH. Screens are reached either
 * through the main tabs via imageTools or built directly. Each test waits for the screen to
 * finish, or for a result text, before reading outputs.
 */
package com.veldenix.mxrbapw.com.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.CompressImageActivity;
import com.veldenix.mxrbapw.com.activity.CompressVideoActivity;
import com.veldenix.mxrbapw.com.activity.DocDetailsActivity;
import com.veldenix.mxrbapw.com.fragment.ImageEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import yegn.bcuhi.hus.zhaoz.R;

/** Compress images, compress a video, view and share a saved image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    /** A 400x300 noise picture saved as PNG. */
    static File image(String name) throws Exception {
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels on every call, so a.png and b.png match in content
        // and size. Noise barely compresses, which keeps the PNG large enough for the half-size
        // check.
        Random r = new Random(1);
        // ORing in 0xff000000 forces full alpha, so only the colour varies.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) bm.setPixel(x, y, 0xff000000 | r.nextInt());
        File f = new File(App.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Answers the picker the screen launched with the files, as the system picker would. */
    static void pick(Activity a, File... files) {
        // The picker intent must be the next one queued, so call this right after the tap that
        // opens the picker.
        Intent asked = shadowOf(a).getNextStartedActivity();
        Intent data = new Intent();
        // newRawUri starts the clip with the first file under an empty label and the rest are
        // appended, so at least one file must be passed.
        data.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        // Lets the screen finish handling the result before the test reads it.
        Host.idle();
    }

    static File[] saved(String ext) {
        // Matches by name suffix, so files of other types in the save folder are skipped.
        return new File(App.getContext().getSavePath()).listFiles((d, n) -> n.endsWith(ext));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ImageEditFragment imageTools() {
        MainActivity main = Host.main();
        // The third main tab's tool_img1 entry opens the image tools screen.
        Host.tab(main, 2).requireView().findViewById(R.id.tool_img1).performClick();
        Host.idle();
        return Host.follow(main, ImageEditFragment.class);
    }

    @Test
    public void compressImages() throws Exception {
        ImageEditFragment tools = imageTools();
        tools.findViewById(R.id.qib1).performClick();
        Host.idle();
        CompressImageActivity screen = Host.follow(tools, CompressImageActivity.class);
        File a = image("a.png"), b = image("b.png");
        screen.findViewById(R.id.ll_picture).performClick();
        pick(screen, a, b);
        assertEquals("已选择2张图片", text(screen, R.id.tv_picker_size));
        ((SeekBar) screen.findViewById(R.id.sb_quality)).setProgress(40);
        screen.findViewById(R.id.tv_start).performClick();
        // The screen closes itself when done, so finishing marks completion.
        Host.waitFor(screen::isFinishing, 20000);
        assertEquals("压缩完成", ShadowToast.getTextOfLatestToast());
        File[] out = saved(".jpg");
        assertEquals(2, out.length);
        for (File f : out) {
            // Each JPEG must be under half the source PNG's size and keep the 400-px width.
            assertTrue(f.length() < a.length() / 2);
            assertEquals(400, BitmapFactory.decodeFile(f.getPath()).getWidth());
        }
    }

    /** Start's checks, removing a picked image, and the width x height and proportion modes. */
    @Test
    public void compressModes() throws Exception {
        CompressImageActivity screen = Robolectric.buildActivity(CompressImageActivity.class).setup().get();
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_picture).performClick();
        pick(screen, image("a.png"), image("b.png"));
        // rb_type2 selects the width x height mode. Start then asks for the width, then the
        // height, with one toast per missing field.
        screen.findViewById(R.id.rb_type2).performClick();
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("请输入压缩宽", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_width)).setText("50");
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("请输入压缩高", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_height)).setText("40");
        RecyclerView list = screen.findViewById(R.id.recycler_picture);
        // iv_item2 on the first row removes that picture, leaving one, so a single output is
        // expected.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item2).performClick();
        Host.idle();
        assertEquals("已选择1张图片", text(screen, R.id.tv_picker_size));
        screen.findViewById(R.id.tv_start).performClick();
        Host.waitFor(screen::isFinishing, 20000);
        Bitmap out = BitmapFactory.decodeFile(saved(".jpg")[0].getPath());
        // The output takes the typed 50x40 exactly, regardless of the 4:3 source.
        assertEquals("50x40", out.getWidth() + "x" + out.getHeight());
        // Deleted so that saved(".jpg")[0] below can only be the next result.
        saved(".jpg")[0].delete();

        screen = Robolectric.buildActivity(CompressImageActivity.class).setup().get();
        screen.findViewById(R.id.ll_picture).performClick();
        pick(screen, image("c.png"));
        // rb_type3 selects proportion mode; at its default setting each side halves, so 400x300
        // becomes 200x150.
        screen.findViewById(R.id.rb_type3).performClick();
        screen.findViewById(R.id.tv_start).performClick();
        Host.waitFor(screen::isFinishing, 20000);
        out = BitmapFactory.decodeFile(saved(".jpg")[0].getPath());
        assertEquals("200x150", out.getWidth() + "x" + out.getHeight());
    }

    static String run(String... cmd) throws Exception {
        // stderr is merged into stdout, so a failing command's messages become the assertion
        // message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Reading all output before waitFor keeps a full pipe from stalling the process.
        assertEquals(out, 0, p.waitFor());
        return out.trim();
    }

    @Test
    public void compressVideo() throws Exception {
        File video = new File(App.getContext().getCacheDir(), "in.mp4");
        // A one-second 160x120 test pattern at 10 fps gives exactly 10 frames.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", video.getPath());
        ImageEditFragment tools = imageTools();
        tools.findViewById(R.id.qib2).performClick();
        Host.idle();
        // The picker opened by qib2 is answered on tools; the compress screen opens after that
        // with the video.
        pick(tools, video);
        CompressVideoActivity screen = Host.follow(tools, CompressVideoActivity.class);
        Host.waitFor(() -> text(screen, R.id.tv_result).startsWith("压缩完成"), 60000);
        File[] out = saved(".mp4");
        assertEquals(1, out.length);
        // ffprobe counts decoded frames, so this requires H.264, a size kept at 160x120 and all 10
        // frames kept.
        assertEquals("h264,160,120,10", run("ffprobe", "-v", "error", "-select_streams", "v", "-count_frames",
                "-show_entries", "stream=codec_name,width,height,nb_read_frames", "-of", "csv=p=0", out[0].getPath()));
    }

    @Test
    public void viewAndShare() throws Exception {
        Host.resetFileProvider();
        // The title is the name up to its first dot, so photo.page1.png shows "photo".
        File f = new File(App.getContext().getSavePath(), "photo.page1.png");
        Files.copy(image("x.png").toPath(), f.toPath());
        DocDetailsActivity screen = Robolectric.buildActivity(DocDetailsActivity.class,
                new Intent(App.getContext(), DocDetailsActivity.class).putExtra("File", f)).setup().get();
        assertEquals("photo", ((QMUITopBarLayout) screen.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        ImageView photo = screen.findViewById(R.id.photoView);
        Host.waitFor(() -> photo.getDrawable() != null, 10000);
        screen.findViewById(R.id.top_bar_right_image).performClick();
        // The share button starts a chooser, and the send intent itself travels in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The stream URI must open through the content resolver and yield every byte of the file.
        try (InputStream in = App.getContext().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(f.length(), in.readAllBytes().length);
        }
        // Without a File extra the screen finishes at once.
        assertTrue(Robolectric.buildActivity(DocDetailsActivity.class).setup().get().isFinishing());
        // A name without a dot is the whole title.
        DocDetailsActivity plain = Robolectric.buildActivity(DocDetailsActivity.class,
                new Intent().putExtra("File", new File(f.getParent(), "scan"))).setup().get();
        assertEquals("scan", ((QMUITopBarLayout) plain.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
    }
}
