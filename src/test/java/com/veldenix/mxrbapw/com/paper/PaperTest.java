/*
 * Exercises the paper screens under Robolectric with native graphics, so bitmaps hold real pixels.
 * PrintSpy replaces PrintManager.print: it stores the job name in a static, or throws when
 * noPrinter is set. Both statics outlive a test, so tests that print reset them.
 * pickColourAndPrintPaper picks papers from the "all" page and a category tab, sets line colour
 * and opacity in a popup, prints, and checks the stored record's pixels.
 * restoredTabsStillOpenPapers checks the pages after the activity is re-created. The last test
 * saves a coloured background to the album and checks that a failed print stores no record.
 */
package com.veldenix.mxrbapw.com.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.PaperSettingActivity;
import com.veldenix.mxrbapw.com.activity.PaperTabActivity;
import com.veldenix.mxrbapw.com.entity.PaperAllModel;
import com.veldenix.mxrbapw.com.fragment.AllPapersFragment;
import com.veldenix.mxrbapw.com.entity.PaperModel;
import com.veldenix.mxrbapw.com.entity.PrintRecordModel;
import com.veldenix.mxrbapw.com.util.ImageUtils;
import com.zenbeto.com.adapter.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/** A paper picked in a category, its lines coloured at half opacity, printed and recorded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PaperTest.PrintSpy.class)
public class PaperTest {

    /** The system print service: remembers the job it was asked for. */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * Name of the last requested print job, or null until print succeeds.
         */
        static String job;
        /**
         * When true, print throws, and the app must answer with a toast and store nothing.
         */
        static boolean noPrinter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            if (noPrinter) throw new IllegalStateException("no printer");
            job = name;
            // Only null is returned as the job.
            return null;
        }
    }

    @Test
    public void pickColourAndPrintPaper() {
        // Reset before use, because a value left by another test would satisfy or break the waits
        // below.
        PrintSpy.job = null;
        PrintSpy.noPrinter = false;
        MainActivity main = Host.main();
        Host.tab(main, 1).getView().findViewById(R.id.qib2).performClick();
        Host.idle();
        PaperTabActivity tabs = Host.follow(main, PaperTabActivity.class);
        ViewPager pager = tabs.findViewById(R.id.vp_papre);
        // The "all" page: the first paper of the second category.
        RecyclerView all = ((PagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_paper_all);
        ((RecyclerView) all.getChildAt(1).findViewById(R.id.recycler_item)).getChildAt(0).performClick();
        // Clicking the first paper of row 1 starts an activity with that paper in the "Model"
        // extra; its title pins which paper that is.
        PaperModel picked = shadowOf(tabs).getNextStartedActivity().getParcelableExtra("Model");
        assertEquals("康奈尔笔记", picked.getTitle());
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(3).select();
        Host.idle();
        // Page 3 of the pager adapter belongs to the tab selected at index 3.
        RecyclerView papers = ((PagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.recycler_paper_all);
        // Child 1 of that page opens the setting screen, for the dot paper named by the job and
        // record checked below.
        papers.getChildAt(1).performClick();
        PaperSettingActivity setting = Host.follow(tabs, PaperSettingActivity.class);

        setting.findViewById(R.id.lineButton).performClick();
        Host.idle();
        // The line button shows a popup window, and its content view holds both the colour list
        // and the opacity bar.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView colours = popup.findViewById(R.id.recyclerLine);
        // Colour item 12 is the red that the pixel check below looks for.
        colours.getChildAt(12).performClick();
        View opacity = popup.findViewById(R.id.obColor);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at half the bar's width set the opacity to about one half.
            opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, opacity.getWidth() / 2f, 5, 0));
        }
        setting.findViewById(R.id.printButton).performClick();
        // Printing may finish off the main thread, so the job is polled for up to 5 s.
        Host.waitFor(() -> PrintSpy.job != null, 5000);
        assertEquals("打印点阵纸", PrintSpy.job);

        // Newest first; exactly one record must exist, so one print stores once.
        List<PrintRecordModel> records = LitePal.order("id desc").find(PrintRecordModel.class);
        assertEquals(1, records.size());
        assertEquals("点阵纸", records.get(0).getTitle());
        // Dots in 0xE53935 at half opacity over the white paper.
        Bitmap printed = ImageUtils.stringToBitmap(records.get(0).getContent());
        boolean tinted = false;
        // Both loops stop at the first matching pixel.
        for (int y = 0; y < printed.getHeight() && !tinted; y++) {
            for (int x = 0; x < printed.getWidth() && !tinted; x++) {
                int c = printed.getPixel(x, y);
                // Half of 0xE53935 over white gives red (229+255)/2=242, green (57+255)/2=156 and
                // blue (53+255)/2=154. A margin under 5 absorbs rounding in blending and in the
                // stored image.
                tinted = Math.abs(Color.red(c) - 242) < 5 && Math.abs(Color.green(c) - 156) < 5 && Math.abs(Color.blue(c) - 154) < 5;
            }
        }
        assertTrue(tinted);
    }

    /** Re-created by the system (a rotation, say): the restored pages still open the picked paper. */
    @Test
    public void restoredTabsStillOpenPapers() {
        // setup and then recreate tear the activity down and rebuild it from its saved state, as
        // the system does.
        ActivityController<PaperTabActivity> controller = Robolectric.buildActivity(PaperTabActivity.class).setup();
        controller.recreate();
        Host.idle();
        PaperTabActivity tabs = controller.get();
        // The first fragment of the rebuilt activity holds the pages as child fragments, and the
        // "all" page is found by type, not position.
        Fragment restored = tabs.getSupportFragmentManager().getFragments().get(0);
        RecyclerView all = null;
        for (Fragment page : restored.getChildFragmentManager().getFragments()) {
            if (page instanceof AllPapersFragment) all = page.requireView().findViewById(R.id.recycler_paper_all);
        }
        // Bound again, a row's paper list keeps one gap decoration.
        all.getAdapter().notifyDataSetChanged();
        // After rebinding, the row's paper list must still have exactly one decoration; adding one
        // on each bind would give two.
        RecyclerView row = Host.row(all, 1).findViewById(R.id.recycler_item);
        assertEquals(1, row.getItemDecorationCount());
        row.getChildAt(0).performClick();
        // A restored page must still start the paper activity with the picked paper.
        PaperModel picked = shadowOf(tabs).getNextStartedActivity().getParcelableExtra("Model");
        assertEquals("康奈尔笔记", picked.getTitle());
    }

    @Test
    public void backgroundSavedToAlbumAndNoPrinterKeepsNoRecord() {
        // First paper of the first category, passed straight in under the same extra the list
        // uses.
        PaperModel lined = PaperAllModel.load().get(0).getData().get(0);
        PaperSettingActivity setting = Robolectric.buildActivity(PaperSettingActivity.class,
                new Intent().putExtra("Model", lined)).setup().get();
        setting.findViewById(R.id.bgButton).performClick();
        Host.idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RecyclerView) popup.findViewById(R.id.recyclerBg)).getChildAt(18).performClick();
        Host.idle();
        // An external dir and all-files access let the album save write its file.
        ShadowEnvironment.addExternalDir("sd");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The top bar's right image saves the current background to the album.
        setting.findViewById(R.id.top_bar_right_image).performClick();
        File album = new File(App.getContext().getSavePath());
        // Waits for exactly one file in the save path together with the success toast.
        Host.waitFor(() -> album.list().length == 1 && "保存到相册成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Background item 18 must fill the saved image, so its top-left pixel is the opaque
        // 0xFF1E88E5.
        assertEquals(0xFF1E88E5, BitmapFactory.decodeFile(album.listFiles()[0].getPath()).getPixel(0, 0));

        // From here print throws, and the no-printer toast must appear.
        PrintSpy.noPrinter = true;
        setting.findViewById(R.id.printButton).performClick();
        Host.waitFor(() -> "未检测到打印设备".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A failed print leaves no record.
        assertEquals(0, LitePal.order("id").find(PrintRecordModel.class).size());
    }
}
