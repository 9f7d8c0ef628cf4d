/*
 * Runs the scan flow under Robolectric with native graphics, so bitmaps are really drawn, encoded
 * and decoded. picture() renders text to a PNG, and pick() opens ScanActivity in a mode, answers
 * its gallery request with that file and returns the screen that follows. Mode 1 is checked
 * through the exported file's rotated size. Mode 2 is checked against a local OCR server, the
 * clipboard, the export and the use counter kept in shared preferences.
 */
package com.veldenix.mxrbapw.com.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.EditText;

import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.activity.ScanActivity;
import com.veldenix.mxrbapw.com.activity.ScanNext1Activity;
import com.veldenix.mxrbapw.com.activity.ScanNext2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.pqpo.smartcropperlib.view.CropImageView;
import ocr.OcrServer;
import yegn.bcuhi.hus.zhaoz.R;

/** A picture picked on the scan screen in mode 1 is rotated and exported, in mode 2 read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * Draws black text (Paint's default colour) at size 96 on white and saves it as scan.png in
     * the cache directory. The name is fixed, so each call overwrites the last picture. The
     * 900x240 size is what the rotation test expects to become 240x900.
     */
    private static File picture(String words) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        new Canvas(bitmap).drawText(words, 30, 160, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the scan screen in the mode, picks the picture from the gallery, follows on. */
    private static <T extends Activity> T pick(int type, File picture, Class<T> next) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("Type", type)).setup().get();
        scan.findViewById(R.id.iv_picker).performClick();
        // The picker click must have started an activity for result. Handing that same intent to
        // receiveResult lets Robolectric match its request code, and the data carries the picture
        // as a file uri.
        ShadowActivity.IntentForResult asked = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.idle();
        assertTrue(scan.isFinishing());
        return Host.follow(scan, next);
    }

    @Test
    public void documentScanRotatesAndExports() throws Exception {
        ScanNext1Activity next = pick(1, picture("SCAN"), ScanNext1Activity.class);
        CropImageView crop = next.findViewById(R.id.iv_crop);
        Host.waitFor(() -> crop.getBitmap() != null, 5000);
        next.findViewById(R.id.qib_rotate).performClick();
        // One rotate click turns the 900x240 picture a quarter turn, so the crop view's width
        // reads 240 once it is done.
        Host.waitFor(() -> crop.getBitmap().getWidth() == 240, 5000);
        next.findViewById(R.id.qib_export).performClick();
        Host.waitFor(next::isFinishing, 5000);
        // Exactly one file is expected, so the save folder must hold nothing from before this
        // export.
        File[] saved = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(240, out.getWidth());
        assertEquals(900, out.getHeight());
    }

    @Test
    public void textScanRecognisesCopiesExportsAndStopsAtTheFreeLimit() throws Exception {
        // The server is started with 0, and its real port is read back with getPort and put in
        // App.ocrUrl before the screen opens, so recognition requests go to it.
        OcrServer server = OcrServer.start(0);
        App.ocrUrl = "http://127.0.0.1:" + server.getPort() + "/";
        try {
            SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
            // The counter under "times" starts at 19, so this recognition is the 20th use.
            sp.edit().putInt("times", 19).commit();
            File picture = picture("HELLO WORLD");
            ScanNext2Activity next = pick(2, picture, ScanNext2Activity.class);
            EditText result = next.findViewById(R.id.et_scan_result);
            // Recognition goes over HTTP, hence the longer 30000 limit.
            Host.waitFor(() -> result.getText().length() > 0, 30000);
            assertTrue(result.getText().toString(), result.getText().toString().contains("HELLO WORLD"));
            next.findViewById(R.id.qib_copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) next.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(result.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            next.findViewById(R.id.qib_export).performClick();
            Host.waitFor(next::isFinishing, 5000);
            File[] saved = new File(App.getContext().getSavePath()).listFiles();
            // The text screen's export is an image as wide as the result EditText.
            assertEquals(result.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
            // That was the 20th free use: the next recognition is refused.
            Robolectric.buildActivity(ScanNext2Activity.class, new Intent().putExtra("Path", picture.getPath())).setup();
            assertEquals("免费使用次数已用完", ShadowToast.getTextOfLatestToast());
            // The refused attempt leaves the counter at 20, so a refusal is not counted as a use.
            assertEquals(20, sp.getInt("times", 0));
        } finally {
            // Stopped in finally, so the server is shut down even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void unreadablePictureShowsFileError() {
        // No file exists at this path, so reading the picture has to fail.
        Robolectric.buildActivity(ScanNext2Activity.class, new Intent().putExtra("Path", "/no/such/picture.png")).setup();
        Host.waitFor(() -> "文件错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
