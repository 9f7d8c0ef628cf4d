/*
 * Checks the print record list with native graphics. Records saved through
 * PrintRecordModel.Companion.save appear newest first in PrintActivity, and a tap opens one as an
 * image in PaperRecordActivity at its stored size. Delete needs a dialog confirm, and a record
 * saved while the list is open shows on top. image encodes a blank bitmap of a given size, so the
 * size alone tells which record is shown.
 */
package com.veldenix.mxrbapw.com.paper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.PaperRecordActivity;
import com.veldenix.mxrbapw.com.activity.PrintActivity;
import com.veldenix.mxrbapw.com.entity.PrintRecordModel;
import com.veldenix.mxrbapw.com.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import yegn.bcuhi.hus.zhaoz.R;

/** Print records listed newest first, one opened as its image, one deleted after the confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintRecordTest {

    private static String image(int width, int height) {
        // Only the size matters: 30×40 and 50×20 tell the two records apart once opened.
        return ImageUtils.toBase64(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the row's delete button, then the dialog button that reads answer. */
    private static void delete(RecyclerView list, int row, String answer) {
        // The row's delete button opens a dialog, and Host.clickText presses the button with the
        // given label.
        list.getChildAt(row).findViewById(R.id.qib_item).performClick();
        Host.idle();
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer);
        Host.idle();
    }

    @Test
    public void listOpenAndDeleteRecords() {
        // Saved in this order, so the second record is listed first.
        PrintRecordModel.Companion.save("横线纸", image(30, 40));
        PrintRecordModel.Companion.save("方格纸", image(50, 20));
        MainActivity main = Host.main();
        Host.tab(main, 2).getView().findViewById(R.id.tool_img3).performClick();
        Host.idle();
        // The tab 2 entry must also start PrintActivity, but only its intent is checked; the
        // screen used comes from tab 1.
        assertEquals(PrintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Host.tab(main, 1).getView().findViewById(R.id.qib1).performClick();
        Host.idle();
        PrintActivity print = Host.follow(main, PrintActivity.class);
        RecyclerView list = print.findViewById(R.id.recycler_print);
        // Exactly two rows are bound, one per record.
        assertEquals(2, list.getChildCount());
        assertEquals("方格纸", title(list, 0));

        list.getChildAt(0).performClick();
        PaperRecordActivity record = Host.follow(print, PaperRecordActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) record.findViewById(R.id.photoView)).getDrawable()).getBitmap();
        // 50×20 belongs to the second record saved, which confirms row 0 is the newest.
        assertEquals(50, shown.getWidth());
        assertEquals(20, shown.getHeight());

        // Cancel keeps both records; confirm on row 1 then removes the older one.
        delete(list, 1, "取消");
        assertEquals(2, LitePal.order("id").find(PrintRecordModel.class).size());
        delete(list, 1, "确定");
        assertEquals("方格纸", LitePal.order("id").find(PrintRecordModel.class).get(0).getTitle());
        assertEquals(1, LitePal.order("id").find(PrintRecordModel.class).size());
        assertEquals(1, list.getAdapter().getItemCount());

        // A record printed meanwhile comes in on top.
        PrintRecordModel.Companion.save("点阵纸", image(10, 10));
        // Idling is enough, without reopening the screen, for the new record to appear at row 0.
        Host.idle();
        assertEquals("点阵纸", title(list, 0));
    }
}
