/*
 * Runs one long flow through the spreadsheet editor. It edits A1, makes it bold with a fill
 * colour, saves it as book.xls and checks the file with Apache POI. A second sheet tests paste
 * from the system clipboard and the refusal of a clashing name; the saved sheet is then reopened
 * from my sheets, A1 is copied to A2, and the file is saved again. Cells are hit by touch events
 * at computed coordinates, and actions are picked by position in the latest alert dialog, so cell
 * geometry and menu order are fixed assumptions here.
 */
package com.veldenix.mxrbapw.com.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.ModifyExcelActivity;
import com.veldenix.mxrbapw.com.activity.WdbgActivity;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import editor.color.ColorItem;
import yegn.bcuhi.hus.zhaoz.R;

/** Edit a sheet, save it, find it in my sheets, reopen it, copy and paste a cell. */
@RunWith(RobolectricTestRunner.class)
public class ExcelTest {

    private static <T extends Activity> T open(MainActivity main, int id, Class<T> type) {
        Host.tab(main, 4).getView().findViewById(id).performClick();
        Host.idle();
        return Host.follow(main, type);
    }

    /** Taps cell (row, col) of a sheet whose cells have their least size (density 1). */
    private static void tap(Activity sheet, int row, int col) {
        View table = sheet.findViewById(R.id.excel_table);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at one point and time make a tap; cell centres are x = 50 + 80*col
            // and y = 38 + 36*row, so cell (1, 0) is hit at (50, 74).
            table.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50 + 80 * col, 38 + 36 * row, 0));
        }
        Host.idle();
    }

    private static String input(Activity sheet) {
        return ((EditText) sheet.findViewById(R.id.et_content)).getText().toString();
    }

    private static void saveAs(Activity sheet, String name) {
        // The top bar's left image saves; on a sheet with no name yet, it first asks for one in a
        // dialog.
        sheet.findViewById(R.id.top_bar_left_image).performClick();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        dialog.findViewById(R.id.qtv_confirm).performClick();
    }

    private static void checkCell(HSSFWorkbook book, int row) {
        HSSFCell cell = book.getSheetAt(0).getRow(row).getCell(0);
        assertEquals("Sum", cell.getStringCellValue());
        // Text, bold font and fill colour are all read back from the saved .xls, not from the
        // screen.
        assertTrue(cell.getCellStyle().getFont(book).getBold());
        assertEquals(ColorItem.ORANGE.getIndex(), cell.getCellStyle().getFillForegroundColor());
    }

    @Test
    public void editSaveListReopenCopyPaste() throws Exception {
        Host.allFilesAccess();
        MainActivity main = Host.main();
        ModifyExcelActivity sheet = open(main, R.id.menu1, ModifyExcelActivity.class);
        // Selects A1, which loads its text into the input field.
        tap(sheet, 0, 0);
        ((EditText) sheet.findViewById(R.id.et_content)).setText("Sum");
        sheet.findViewById(R.id.qib_confirm).performClick();
        sheet.findViewById(R.id.qtv_tools).performClick();
        sheet.findViewById(R.id.cb_text_b).performClick();
        // The sixth colour swatch, which checkCell expects to be saved as ColorItem.ORANGE.
        Host.row(sheet.findViewById(R.id.recycler_bg_color), 5).performClick();
        saveAs(sheet, "book");
        // Waits up to 10 s for the save to report success.
        Host.waitFor(() -> "保存成功~".equals(ShadowToast.getTextOfLatestToast()), 10000);
        File xls = new File(App.getContext().getSavePath(), "book.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            checkCell(book, 0);
        }

        ModifyExcelActivity other = open(main, R.id.menu1, ModifyExcelActivity.class);
        // Paste before any copy takes the clipboard's text.
        App.getContext().copyToClipboard("Clip");
        tap(other, 0, 0);
        // A second tap on the selected cell brings up the action list; item 3 pastes, and with
        // nothing copied in the app it takes the clipboard text.
        tap(other, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Tapping away and back reloads A1 into the input, which shows what was pasted.
        tap(other, 1, 0);
        tap(other, 0, 0);
        assertEquals("Clip", input(other));
        saveAs(other, "book");
        // Saving under an existing name is refused, so book.xls keeps what the first save wrote.
        assertEquals("表格已存在！", ShadowToast.getTextOfLatestToast());

        WdbgActivity mine = open(main, R.id.menu_more2, WdbgActivity.class);
        View row = Host.row(mine.findViewById(R.id.rv1), 0);
        assertEquals("book", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        ModifyExcelActivity reopened = Host.follow(mine, ModifyExcelActivity.class);
        // Taps A1 again and again until the reopened sheet has loaded and its text shows in the
        // input.
        Host.waitFor(() -> {
            tap(reopened, 0, 0);
            return input(reopened).equals("Sum");
        }, 10000);
        // The bold box follows the selected cell, so its being checked shows the style was read
        // back from the file.
        assertTrue(((CheckBox) reopened.findViewById(R.id.cb_text_b)).isChecked());

        tap(reopened, 0, 0);
        // Item 0 of the same list copies A1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        tap(reopened, 1, 0);
        // A2 is still empty before the paste.
        assertEquals("", input(reopened));
        tap(reopened, 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Clears earlier toasts: the first save showed the same success text, which would
        // otherwise end the wait below at once.
        ShadowToast.reset();
        // This sheet already has a name, so saving goes through with no name dialog and overwrites
        // book.xls.
        reopened.findViewById(R.id.top_bar_left_image).performClick();
        Host.waitFor(() -> "保存成功~".equals(ShadowToast.getTextOfLatestToast()), 10000);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            checkCell(book, 0);
            // The paste carried the style as well as the text: A2 must also be bold and orange.
            checkCell(book, 1);
        }
    }
}
