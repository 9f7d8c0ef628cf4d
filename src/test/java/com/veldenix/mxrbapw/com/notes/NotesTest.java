/*
 * Runs notes and rich documents through their screens under Robolectric and checks what LitePal
 * has stored. notesAddListEditDelete opens the note list from tab 1 and adds two notes, each with
 * an image given through a faked picker result. It then edits one note and deletes the other
 * through a long-press dialog, refreshing the list by pausing and resuming its controller. write
 * adds a document from a given tab entry, then lets two seconds of main-looper time pass so the
 * save completes. documentsWriteListOpenDelete writes three documents, checks newest-first order,
 * opens one and deletes one through its menu.
 */
package com.veldenix.mxrbapw.com.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.DocEditorActivity;
import com.veldenix.mxrbapw.com.activity.DocMyActivity;
import com.veldenix.mxrbapw.com.activity.NoteActivity;
import com.veldenix.mxrbapw.com.activity.NoteEditActivity;
import com.veldenix.mxrbapw.com.entity.DocumentEntityVo;
import com.veldenix.mxrbapw.com.entity.LogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/** Notes and rich documents, from the tabs that open them. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Reads the text of the TextView with the given id in a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types s into the EditText id. */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void notesAddListEditDelete() throws Exception {
        MainActivity main = Host.main();
        Host.tab(main, 1).getView().findViewById(R.id.qib4).performClick();
        Host.idle();
        // The click only records the intent; the test builds NoteActivity from it so it holds the
        // controller it later uses to pause and resume the list.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NoteActivity> list = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        NoteActivity notes = list.get();
        RecyclerView rv = notes.findViewById(R.id.list1);
        // A one-byte file is enough, because the note keeps only the path, which getImg is
        // compared with at the end.
        File img = new File(notes.getCacheDir(), "note.png");
        Files.write(img.toPath(), new byte[]{1});
        for (String content : new String[]{"first", "second"}) {
            notes.findViewById(R.id.top_bar_right_text).performClick();
            Host.idle();
            NoteEditActivity edit = Host.follow(notes, NoteEditActivity.class);
            // Saving with empty content must show a toast and leave the editor open.
            edit.findViewById(R.id.top_bar_right_text).performClick();
            assertEquals("事情内容为空", ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
            type(edit, R.id.content, content);
            edit.findViewById(R.id.add).performClick();
            // Answers the picker the editor started with a file URI for img, as if the user had
            // chosen it.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
            edit.findViewById(R.id.top_bar_right_text).performClick();
            assertTrue(edit.isFinishing());
            // Pausing and resuming makes NoteActivity show the new note; the row checks below
            // depend on it.
            list.pause().resume();
            Host.idle();
        }
        // The newest note is first: "second" was saved last.
        assertEquals("second", text(Host.row(rv, 0), R.id.content));
        assertEquals("first", text(Host.row(rv, 1), R.id.content));

        // Row 1 is "first". Editing must change that note, not add one, which the single note left
        // at the end confirms.
        Host.row(rv, 1).performClick();
        Host.idle();
        NoteEditActivity edit = Host.follow(notes, NoteEditActivity.class);
        assertEquals("first", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        type(edit, R.id.content, "first, edited");
        edit.findViewById(R.id.top_bar_right_text).performClick();
        list.pause().resume();
        Host.idle();
        assertEquals("first, edited", text(Host.row(rv, 1), R.id.content));

        // A long press on row 0, "second", opens a confirm dialog, and the button with that label
        // deletes the note.
        Host.row(rv, 0).performLongClick();
        Host.idle();
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        // Sorted by id, the one note left is the edited first note, still holding the image path.
        List<LogModel> left = LitePal.order("id").find(LogModel.class);
        assertEquals(1, left.size());
        assertEquals("first, edited", left.get(0).getContent());
        assertEquals(img.getPath(), left.get(0).getImg());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    private static void write(MainActivity main, int tab, int id, String title, String content) {
        Host.tab(main, tab).getView().findViewById(id).performClick();
        Host.idle();
        DocEditorActivity doc = Host.follow(main, DocEditorActivity.class);
        type(doc, R.id.et_title, title);
        type(doc, R.id.et_content, content);
        doc.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(doc.isFinishing());
        // Runs the main looper's delayed work for two seconds, so each document is stored before
        // the next write or the list opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void documentsWriteListOpenDelete() {
        MainActivity main = Host.main();
        // Entries in tabs 0, 2 and 1 all open the same editor, and each writes one document.
        write(main, 0, R.id.qib5, "Plan", "text one");
        write(main, 2, R.id.tool_img2, "Memo", "text two");
        write(main, 1, R.id.menu3, "Todo", "text three");
        Host.tab(main, 0).getView().findViewById(R.id.qib_word).performClick();
        Host.idle();
        DocMyActivity my = Host.follow(main, DocMyActivity.class);
        RecyclerView rv = my.findViewById(R.id.rv_doc);
        assertEquals("Todo", text(Host.row(rv, 0), R.id.name));
        assertEquals("Memo", text(Host.row(rv, 1), R.id.name));
        assertEquals("Plan", text(Host.row(rv, 2), R.id.name));

        Host.row(rv, 2).performClick();
        DocEditorActivity open = Host.follow(my, DocEditorActivity.class);
        assertEquals("text one", ((EditText) open.findViewById(R.id.et_content)).getText().toString());

        // The row's more button opens an alert, and item 0 removes Memo from both the list and the
        // store.
        Host.row(rv, 1).findViewById(R.id.more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, rv.getAdapter().getItemCount());
        List<DocumentEntityVo> left = LitePal.order("dbId").find(DocumentEntityVo.class);
        assertEquals(2, left.size());
        assertEquals("Plan", left.get(0).getTitle());
        assertEquals("Todo", left.get(1).getTitle());
    }
}
