/*
 * Builds QR codes in MakeQrCodeActivity with native graphics and decodes the shown bitmap with
 * ZXing, proving each change keeps the content readable. The test checks that empty input is
 * refused, then a generated code and its stored record. Foreground and background picks are
 * checked by pixel colour, and a logo is loaded through a faked picker result. Last come saving a
 * PNG and sharing through a chooser. code reads the image view's bitmap, or null before one is
 * set; decode and firstMark read it back.
 */
package com.veldenix.mxrbapw.com.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.MakeQrCodeActivity;
import com.veldenix.mxrbapw.com.entity.RecordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/** A QR code made from text, colours and a logo decodes back; save and share it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    /**
     * Opaque ARGB colours expected from the foreground pick, the background pick and the logo
     * file.
     */
    private static final int FG = 0xFF6D4C41;
    private static final int BG = 0xFFFDD835;
    private static final int LOGO = 0xFFE53935;

    private static String decode(Bitmap b) throws Exception {
        // Packed ARGB pixels in row-major order, the form RGBLuminanceSource takes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer thresholds by local area, so coloured modules still separate from a
        // coloured background; decode throws if it finds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static Bitmap code(MakeQrCodeActivity qr) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /** The first pixel of the diagonal that is not the background: the finder pattern's. */
    private static int firstMark(Bitmap b) {
        // Walks the diagonal from the corner until the colour changes. A bitmap of one colour
        // would run past the edge, and getPixel would throw.
        int p = 0;
        while (b.getPixel(p, p) == b.getPixel(0, 0)) {
            p++;
        }
        return b.getPixel(p, p);
    }

    private static File saved() {
        // Only PNG files in the save path count, and files[0] is used because the test expects one
        // file.
        File[] files = new File(App.getContext().getSavePath()).listFiles((d, n) -> n.endsWith(".png"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void makeWithColoursAndLogoThenSaveAndShare() throws Exception {
        // Host helpers prepare storage access and the file provider for the later save and share
        // steps.
        Host.allFilesAccess();
        Host.resetFileProvider();
        MainActivity main = Host.main();
        Host.tab(main, 2).getView().findViewById(R.id.tool_img4).performClick();
        Host.idle();
        MakeQrCodeActivity qr = Host.follow(main, MakeQrCodeActivity.class);
        qr.findViewById(R.id.qib_generate).performClick();
        Host.idle();
        assertEquals("请输入二维码内容", ShadowToast.getTextOfLatestToast());
        // Empty content must leave the image unset.
        assertTrue(code(qr) == null);

        String text = "Hello, 二维码 42";
        ((EditText) qr.findViewById(R.id.et_content)).setText(text);
        qr.findViewById(R.id.qib_generate).performClick();
        // Generation is asynchronous, so the image is polled for up to 10 s.
        Host.waitFor(() -> code(qr) != null, 10000);
        assertEquals(text, decode(code(qr)));
        // One generation stores one RecordModel holding the text.
        List<RecordModel> records = LitePal.order("id").find(RecordModel.class);
        assertEquals(1, records.size());
        assertEquals(text, records.get(0).getContent());

        // Foreground item 22, and background item 14 picked after switching to the background
        // list, are expected to give FG and BG.
        Host.row(qr.findViewById(R.id.recycler_foreground), 22).performClick();
        qr.findViewById(R.id.rb_background).performClick();
        RecyclerView backgrounds = qr.findViewById(R.id.recycler_background);
        Host.row(backgrounds, 14).performClick();
        // The corner shows the background, and the first change on the diagonal is the foreground.
        Host.waitFor(() -> code(qr).getPixel(0, 0) == BG && firstMark(code(qr)) == FG, 10000);
        assertEquals(text, decode(code(qr)));

        // A solid 64×64 logo, so its colour can be looked for in the code.
        Bitmap logo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        logo.eraseColor(LOGO);
        File logoFile = new File(qr.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logoFile)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        qr.findViewById(R.id.rb_logo).performClick();
        qr.findViewById(R.id.qib_add_logo).performClick();
        // Answers the image picker with the logo file's URI.
        shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logoFile)));
        // Pixel (300,300) must take the logo colour, and the code must still decode with the logo
        // in place.
        Host.waitFor(() -> code(qr).getPixel(300, 300) == LOGO, 10000);
        assertEquals(text, decode(code(qr)));

        qr.findViewById(R.id.top_bar_right_image).performClick();
        // The top bar image opens a dialog offering save and share.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        Host.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        File png = saved();
        assertNotNull(png);
        assertEquals(text, decode(BitmapFactory.decodeFile(png.getPath())));

        qr.findViewById(R.id.top_bar_right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        Host.waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null, 10000);
        // The started intent is a chooser whose EXTRA_INTENT must be an ACTION_SEND carrying a
        // stream.
        Intent share = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
