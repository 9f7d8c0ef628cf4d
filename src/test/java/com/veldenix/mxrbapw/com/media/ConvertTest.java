/*
 * Robolectric tests that drive the document-to-image screen from start to finish. twoPagePdf and
 * listed stage real files and answer every MediaStore query with them. convert then opens the
 * first tab of a SelectWordActivity, checks one row, starts the conversion and decodes what lands
 * in the app's save folder. listed must run before the screen is built, because a screen built
 * without storage access never shows a list. convert expects one listed row and an empty save
 * folder, so tests clear that folder between conversions to keep the two-file count and the page
 * order.
 */
package com.veldenix.mxrbapw.com.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.SelectWordActivity;
import com.veldenix.mxrbapw.com.fragment.Page2Fragment;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import yegn.bcuhi.hus.zhaoz.R;

/** A document's pages converted to image files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertTest {

    /**
     * A two-page 200x100 pt PDF, the lower half of page 1 red and of page 2 blue, listed in
     * MediaStore as the system would list it, on a device with external storage (which
     * Robolectric models only once a dir is added) and storage access granted.
     */
    static void twoPagePdf() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        File pdf = new File(App.getContext().getExternalFilesDir(null), "two.pdf");
        // PDFBox-Android must load its resources from a Context before a document can be built and
        // saved.
        PDFBoxResourceLoader.init(App.getContext());
        try (PDDocument doc = new PDDocument()) {
            // The loop variable doubles as the blue channel: pass 0 paints (1,0,0), which is red,
            // and pass 1 paints (0,0,1), which is blue, since red is 1 - blue.
            for (int blue = 0; blue < 2; blue++) {
                PDPage page = new PDPage(new PDRectangle(200, 100));
                doc.addPage(page);
                try (PDPageContentStream draw = new PDPageContentStream(doc, page)) {
                    draw.setNonStrokingColor(1 - blue, 0f, blue);
                    // PDF coordinates start at the bottom-left, so a 200x50 rect at the origin
                    // covers the lower half of the 100-pt-high page. In the decoded image, whose
                    // rows run top-down at twice the size, that is rows 100 to 199.
                    draw.addRect(0, 0, 200, 50);
                    draw.fill();
                }
            }
            doc.save(pdf);
        }
        listed(pdf);
    }

    /** MediaStore lists these files as the system would list them; storage access granted. */
    static void listed(File... files) {
        // Registered under the media authority, so MediaStore queries from the app land here. Uri,
        // selection, arguments and sort order are all ignored, so every query returns every given
        // file in the given order.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(columns);
                // Values go in by position, and MatrixCursor rejects a row whose length differs
                // from the column count, so the caller's projection must have exactly three
                // columns. The id is the row count before adding, giving 0, 1 and so on, and the
                // size is read at query time.
                for (File f : files) rows.addRow(new Object[]{rows.getCount(), f.getPath(), f.length()});
                return rows;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        // Granted here because without storage access the screen shows its empty view and no list,
        // as convertFormatsAndPermission checks.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks the one listed document on the first tab and converts it; returns the pages made, decoded. */
    static Bitmap[] convert(SelectWordActivity select, String ext) {
        // Waits (limit 5000) for the pager to attach its first tab; until then the fragment list
        // is empty and get(0) would fail.
        Host.waitFor(() -> !select.getSupportFragmentManager().getFragments().isEmpty(), 5000);
        Fragment tab = select.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        View start = tab.requireView().findViewById(R.id.convertButton);
        // Pressing convert with nothing checked must only raise the prompt toast. That also makes
        // the prompt the latest toast, so the later wait can't be met by a completion toast left
        // over from an earlier conversion in the same test.
        start.performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        // Rows load asynchronously, so the first view holder exists only after the listing has
        // been bound.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 10000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check).performClick();
        start.performClick();
        // Completion is detected by the success toast's text; the limit of 30000 covers rendering
        // both pages.
        Host.waitFor(() -> "转化图片完成".equals(ShadowToast.getTextOfLatestToast()), 30000);
        File[] files = new File(App.getContext().getSavePath()).listFiles();
        // File.compareTo orders by path name, so the page files must sort by page number for index
        // 0 to be page 1 (red) and index 1 to be page 2 (blue).
        Arrays.sort(files);
        Bitmap[] pages = new Bitmap[files.length];
        for (int i = 0; i < files.length; i++) {
            assertTrue(files[i].getName().endsWith(ext));
            pages[i] = BitmapFactory.decodeFile(files[i].getPath());
            // A 200x100-pt page must come out at twice its point size, 400x200 pixels.
            assertEquals("400x200", pages[i].getWidth() + "x" + pages[i].getHeight());
            // (200, 50) lies in the top half, which the PDF leaves unpainted, so it must come out
            // opaque white.
            assertEquals(0xffffffff, pages[i].getPixel(200, 50));
        }
        // Checked after the loop, so an empty folder, which skips the loop entirely, still fails.
        assertEquals(2, pages.length);
        return pages;
    }

    @Test
    public void convertPdfToPng() throws Exception {
        // The PDF is staged and listed before the main screen is built, so the listing is in place
        // when the selection screen queries.
        twoPagePdf();
        MainActivity main = Host.main();
        // The second main tab's qib3 opens the formats page; its qib1 entry opens the selection
        // screen whose output is expected as PNG.
        Host.tab(main, 1).requireView().findViewById(R.id.qib3).performClick();
        Host.idle();
        Page2Fragment formats = Host.follow(main, Page2Fragment.class);
        formats.findViewById(R.id.qib1).performClick();
        Host.idle();
        Bitmap[] pages = convert(Host.follow(formats, SelectWordActivity.class), ".png");
        // (200, 150) is in the lower half: page 1 must be opaque red and page 2 opaque blue, in
        // file-name order.
        assertEquals(0xffff0000, pages[0].getPixel(200, 150));
        assertEquals(0xff0000ff, pages[1].getPixel(200, 150));
    }

    /** JPG and BMP (written by the app itself); without storage access no list is shown. */
    @Test
    public void convertFormatsAndPermission() throws Exception {
        // The type extra is given as "BMP" here and as "jpg" below, and each is expected to yield
        // its extension, so either case is accepted.
        Intent bmp = new Intent(App.getContext(), SelectWordActivity.class).putExtra("Type", "BMP");
        ShadowEnvironment.addExternalDir("sdcard");
        // All-files access is set to ignored and WRITE_EXTERNAL_STORAGE is not yet granted, so
        // this first screen has no storage access at all.
        shadowOf(App.getContext().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                App.getContext().getApplicationInfo().uid, App.getContext().getPackageName(), AppOpsManager.MODE_IGNORED);
        SelectWordActivity select = Robolectric.buildActivity(SelectWordActivity.class, bmp).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.empty_view).getVisibility());
        assertNull(((ViewPager) select.findViewById(R.id.page)).getAdapter());
        // Access is granted and the PDF listed only now, and a fresh screen is built, because the
        // list is set up when the screen is created.
        twoPagePdf();
        select = Robolectric.buildActivity(SelectWordActivity.class, bmp).setup().get();
        Bitmap[] pages = convert(select, ".bmp");
        assertEquals(0xffff0000, pages[0].getPixel(200, 150));
        assertEquals(0xff0000ff, pages[1].getPixel(200, 150));
        // Removes the two BMPs so the next convert counts only its own two files.
        for (File f : new File(App.getContext().getSavePath()).listFiles()) f.delete();
        Intent jpg = new Intent(App.getContext(), SelectWordActivity.class).putExtra("Type", "jpg");
        // Re-created by the system (a rotation, say): the restored tab keeps its type.
        ActivityController<SelectWordActivity> rotated = Robolectric.buildActivity(SelectWordActivity.class, jpg).setup();
        // The PDF from twoPagePdf is still the listed file here, so the rebuilt screen must
        // produce two JPG pages of it.
        convert(rotated.recreate().get(), ".jpg");

        // Word and Excel files give their text drawn on a page.
        File docx = new File(App.getContext().getExternalFilesDir(null), "a.docx");
        File xlsx = new File(App.getContext().getExternalFilesDir(null), "b.xlsx");
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("Word text");
            doc.write(out);
        }
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
            book.createSheet().createRow(0).createCell(0).setCellValue("Excel text");
            book.write(out);
        }
        // Later media queries now answer with these two files instead of the PDF: the docx as row
        // 0 and the xlsx as row 1.
        listed(docx, xlsx);
        SelectWordActivity office = Robolectric.buildActivity(SelectWordActivity.class, jpg).setup().get();
        Host.waitFor(() -> !office.getSupportFragmentManager().getFragments().isEmpty(), 5000);
        View tab = office.getSupportFragmentManager().getFragments().get(0).requireView();
        // Each pass converts one row alone. The folder is emptied and toasts are reset first, so
        // the wait and the one-file count see only this conversion.
        for (int row = 0; row < 2; row++) {
            for (File f : new File(App.getContext().getSavePath()).listFiles()) f.delete();
            // Without the reset, the previous pass's completion toast would already satisfy the
            // wait.
            ShadowToast.reset();
            Host.row(tab.findViewById(R.id.recyclerView), row).findViewById(R.id.check).performClick();
            tab.findViewById(R.id.convertButton).performClick();
            Host.waitFor(() -> "转化图片完成".equals(ShadowToast.getTextOfLatestToast()), 30000);
            File[] files = new File(App.getContext().getSavePath()).listFiles();
            assertEquals(1, files.length);
            Bitmap page = BitmapFactory.decodeFile(files[0].getPath());
            int dark = 0;
            // Scans row 80 from x 60 to 399 and counts pixels whose low byte (blue) is under 128.
            // Drawn text gives at least one such pixel, where a blank white page gives none.
            for (int x = 60; x < 400; x++) dark += (page.getPixel(x, 80) & 0xff) < 128 ? 1 : 0;
            assertTrue(dark > 0);
        }
    }
}
