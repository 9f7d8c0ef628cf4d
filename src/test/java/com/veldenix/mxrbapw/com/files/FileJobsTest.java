/*
 * Tests the file tools end to end against real files in Robolectric's external storage. It covers
 * the all-files browser (list, sort, open, rename, zip, unzip, delete), the all-files access
 * request, the compress screen for zip and password 7z with its stored records, the folder
 * pickers, and documents by category. setUp points both Environment and ColorSource at the same
 * storage folder, so screens and helpers read one tree. Helpers find rows by their shown name,
 * drive the latest popup or dialog, and wait on toasts for slow work. The 7z steps run a 7z
 * program found on the test machine.
 */
package com.veldenix.mxrbapw.com.files;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.AllFileActivity;
import com.veldenix.mxrbapw.com.activity.AllFolderActivity;
import com.veldenix.mxrbapw.com.activity.DocFileActivity;
import com.veldenix.mxrbapw.com.activity.FileSelectActivity;
import com.veldenix.mxrbapw.com.activity.FormatZipActivity;
import com.veldenix.mxrbapw.com.activity.SelectActivity;
import com.veldenix.mxrbapw.com.entity.ChangeModel;
import com.veldenix.mxrbapw.com.util.ColorSource;
import com.veldenix.mxrbapw.com.util.ZipUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import app.util.StoragePaths;
import yegn.bcuhi.hus.zhaoz.R;

/** All files, compress to an archive, documents by category; files in the test's storage. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    /**
     * Id of the name text in browser rows; the document list and the move picker use other ids.
     */
    private static final int NAME = R.id.tv_item_home_file_name;
    /**
     * The external storage folder, set again before every test.
     */
    private File root;

    /** MediaStore's files table: what lies in the storage folder, as the media scanner lists it. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Lists only the top level of storage; the selection is ignored, so the app's own
         * filtering decides what shows. Values go into each row by position, so they land under
         * _id, _data and _size only when the caller's projection names those three columns in that
         * order.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p); // _id, _data, _size
            File[] fs = Environment.getExternalStorageDirectory().listFiles();
            // Sorting by path fixes the ids and row order, which listFiles does not promise.
            Arrays.sort(fs);
            for (int i = 0; i < fs.length; i++) c.addRow(new Object[]{i, fs[i].getPath(), fs[i].length()});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Host.resetFileProvider();
        ShadowEnvironment.addExternalDir("sdcard"); // all-files access (app op allowed)
        root = Environment.getExternalStorageDirectory();
        // rootPath is static, so it is pointed at this test's storage before any screen reads it.
        ColorSource.rootPath = root.getPath();
    }

    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        // Makes dir and its parents first; an existing file of that name is overwritten, and the
        // written file is returned.
        return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row, top down. */
    private static List<String> names(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) Host.row(rv, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView rv, int id, String name) {
        // Matches the shown text exactly; if two rows share a name, the first one is used.
        return Host.row(rv, names(rv, id).indexOf(name));
    }

    private static View popup() {
        // Sort and long-press menus open as popup windows; this takes the content of the latest
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void answer(String button) {
        // Fails the test when the dialog has no button with that text.
        assertTrue(Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
        Host.idle();
    }

    private static void waitToast(String text) {
        // Compress, extract and delete can be slow, hence the 20 s limit.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    private static void sort(AllFileActivity a, int button) {
        a.findViewById(R.id.sortLayout).performClick();
        popup().findViewById(button).performClick();
    }

    private static void rename(RecyclerView rv, String from, String to) {
        // Rename is offered in the long-press popup, and the dialog takes the base name only:
        // renaming b.txt to bb gives bb.txt.
        row(rv, NAME, from).performLongClick();
        popup().findViewById(R.id.renameButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.qmui_dialog_edit_input)).setText(to);
        answer("确定");
    }

    /** Confirms a delete: the loading tip stays up while a worker deletes, until the result. */
    private static void confirmDelete() {
        assertTrue(Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Checked right after the click, so the dialog seen is the loading tip that follows the
        // confirmation, not a later one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitToast("删除成功！");
    }

    private static void check(RecyclerView rv, String... names) {
        // Ticks each named row through its check icon.
        for (String n : names) row(rv, NAME, n).findViewById(R.id.iv_item_home_file_check).performClick();
    }

    @Test
    public void allFilesBrowseSortOpenRenameZipUnzipDelete() throws Exception {
        write(new File(root, "docs"), "inner.txt", "in");
        write(root, "b.txt", "bee");
        // c.pdf gets a fixed early time, while the others keep the time they were written: docs
        // (when inner.txt went in), then b.txt.
        write(root, "c.pdf", "see").setLastModified(1577880000000L);
        MainActivity main = Host.main();
        Host.tab(main, 0).requireView().findViewById(R.id.qib7).performClick();
        Host.idle();
        AllFileActivity a = Host.follow(main, AllFileActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerHome);
        // By default the order is by name, with folders mixed in among files.
        assertEquals(asList("b.txt", "c.pdf", "docs"), names(rv, NAME));
        row(rv, NAME, "docs").performClick();
        assertEquals(asList("inner.txt"), names(rv, NAME));
        // folderText goes back up to the root.
        a.findViewById(R.id.folderText).performClick();
        assertEquals(asList("b.txt", "c.pdf", "docs"), names(rv, NAME));
        sort(a, R.id.rb_sort_type);
        // Sorting by type puts the folder first.
        assertEquals(asList("docs", "b.txt", "c.pdf"), names(rv, NAME));
        sort(a, R.id.rb_sort_time);
        // Sorting by time puts the oldest first: c.pdf, then docs, then b.txt.
        assertEquals(asList("c.pdf", "docs", "b.txt"), names(rv, NAME));

        row(rv, NAME, "c.pdf").performClick();
        // Opening a file starts a view intent whose type follows the extension, pdf here.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        rename(rv, "b.txt", "bb");
        assertEquals("bee", read(new File(root, "bb.txt")));
        assertTrue(names(rv, NAME).contains("bb.txt"));

        a.findViewById(R.id.checkButton).performClick();
        check(rv, "bb.txt", "c.pdf");
        a.findViewById(R.id.copyButton).performClick();
        // copyButton compresses the ticked files; the archive's name is not fixed, so it is found
        // as the only .zip in the root.
        waitToast("压缩成功！");
        File zip = root.listFiles((d, n) -> n.endsWith(".zip"))[0];
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(asList("bb.txt", "c.pdf"), Collections.list(z.entries()).stream()
                    .map(e -> e.getName()).sorted().collect(Collectors.toList()));
        }
        row(rv, NAME, zip.getName()).performClick();
        answer("是");
        waitToast("解压成功！");
        // Extraction goes into a folder named after the archive without .zip, next to it.
        assertEquals("bee", read(new File(root, zip.getName().replace(".zip", "/bb.txt"))));

        a.findViewById(R.id.checkButton).performClick();
        check(rv, "docs");
        a.findViewById(R.id.deleteButton).performClick();
        confirmDelete();
        assertFalse(new File(root, "docs").exists());
        assertFalse(names(rv, NAME).contains("docs"));
    }

    @Test
    public void allFilesRefusesClashingRenameFolderSuffixAndNonZipExtract() throws Exception {
        write(root, "a.txt", "a");
        write(root, "b.txt", "b");
        write(root, "c.7z", "x");
        new File(root, "dir").mkdirs();
        AllFileActivity a = Robolectric.buildActivity(AllFileActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerHome);
        // Renaming a.txt to b would make b.txt, which exists, so the rename fails and neither file
        // changes.
        rename(rv, "a.txt", "b");
        assertEquals("修改失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("a", read(new File(root, "a.txt")));
        assertEquals("b", read(new File(root, "b.txt")));
        row(rv, NAME, "dir").performLongClick();
        popup().findViewById(R.id.renameExtButton).performClick();
        assertEquals("文件夹无后缀可修改！", ShadowToast.getTextOfLatestToast());
        // Extracting a .7z is refused here after the prompt; all four entries stay as they were.
        row(rv, NAME, "c.7z").performClick();
        answer("是");
        assertEquals("暂不支持此类型解压！", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("a.txt", "b.txt", "c.7z", "dir"), names(rv, NAME));
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid and package, allowed or ignored.
     */
    private static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void allFilesAsksForAccessOnTheSystemSettingsScreen() throws Exception {
        write(root, "a.txt", "a");
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        MainActivity main = Host.main();
        Host.tab(main, 0).requireView().findViewById(R.id.qib7).performClick();
        Host.idle();
        AllFileActivity a = Host.follow(main, AllFileActivity.class);
        // With access refused the list is empty, and tapping the empty text asks for access.
        a.findViewById(R.id.emptyText).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        // The request carries this app's package uri, so the settings screen opens this app's own
        // switch.
        assertEquals("package:yegn.bcuhi.hus.zhaoz", asked.intent.getDataString());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // The result comes back cancelled, yet the list loads, because access is checked again on
        // return and the app op now allows it.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertEquals(asList("a.txt"), names(a.findViewById(R.id.recyclerHome), NAME));
    }

    @Test
    public void compressChosenFilesToZipAndPassword7zKeepingRecords() throws Exception {
        write(root, "a.txt", "alpha");
        write(root, "b.txt", "beta");
        File out = new File(root, "out");
        out.mkdirs();
        // old.zip is built with the app's own ZipUtils, so extraction is checked on an archive of
        // known contents.
        ZipUtils.zipFiles(asList(new File(root, "a.txt")), new File(root, "old.zip"));
        File locked = new File(out, "locked.7z");
        // -psecret sets a password, so extracting locked.7z without it must fail.
        new ProcessBuilder("7z", "a", "-psecret", locked.getPath(), new File(root, "a.txt").getPath()).start().waitFor();
        MainActivity main = Host.main();
        Host.tab(main, 0).requireView().findViewById(R.id.qib3).performClick();
        Host.idle();
        AllFolderActivity folder = Host.follow(main, AllFolderActivity.class);
        RecyclerView rv = folder.findViewById(R.id.recycler_home);
        row(rv, NAME, "old.zip").performClick();
        answer("是");
        waitToast("解压成功！");
        assertEquals("alpha", read(new File(root, "old/a.txt")));
        row(rv, NAME, "out").performClick();
        row(rv, NAME, "locked.7z").performClick();
        answer("是"); // no one can type the password: 7z fails at once
        waitToast("解压失败");
        // tv_home_folder returns to the root and leaves out alone.
        folder.findViewById(R.id.tv_home_folder).performClick();

        check(rv, "a.txt", "b.txt");
        folder.findViewById(R.id.btn_seach).performClick();
        // Keeps the intent that opened the compress screen, so a second one can be started later
        // on the same two files.
        Intent chosen = shadowOf(folder).peekNextStartedActivity();
        FormatZipActivity zip = Host.follow(folder, FormatZipActivity.class);
        // The name shown in tv_ysmc becomes the archive's file name, saved in the root unless
        // another folder is picked.
        File zipped = new File(root, text(zip, R.id.tv_ysmc) + ".zip");
        zip.findViewById(R.id.iv_change_format).performClick();
        Host.waitFor(zip::isFinishing, 20000);
        // Finishing the compression also closes the folder screen it came from.
        assertTrue(folder.isFinishing());
        try (ZipFile z = new ZipFile(zipped)) {
            assertEquals(2, z.size());
            assertEquals("beta", new String(z.getInputStream(z.getEntry("b.txt")).readAllBytes()));
        }

        FormatZipActivity seven = Robolectric.buildActivity(FormatZipActivity.class, chosen).setup().get();
        seven.findViewById(R.id.tv_yswjccwz).performClick();
        SelectActivity select = Host.follow(seven, SelectActivity.class);
        RecyclerView folders = select.findViewById(R.id.recycle_view);
        // The picker lists folders only: old from the earlier extraction, and out.
        assertEquals(asList("old", "out"), names(folders, NAME));
        row(folders, NAME, "out").findViewById(R.id.iv_item_home_file_check).performClick();
        select.findViewById(R.id.show_sel_rb).performClick();
        // Robolectric does not carry results between activities, so the picker's result is handed
        // to the compress screen by hand.
        shadowOf(seven).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(out.getPath(), text(seven, R.id.tv_yswjccwz));
        // tv_pdf_nor turns on the password option; the other test shows that confirming with no
        // password is then refused.
        seven.findViewById(R.id.tv_pdf_nor).performClick();
        ((EditText) seven.findViewById(R.id.inpupass)).setText("secret");
        // Row 2 of the format list gives 7z, named with an upper-case .7Z extension.
        Host.row(seven.findViewById(R.id.recycler_transform), 2).performClick();
        File sevenZ = new File(out, text(seven, R.id.tv_ysmc) + ".7Z");
        seven.findViewById(R.id.iv_change_format).performClick();
        Host.waitFor(seven::isFinishing, 20000);
        // Lists the archive with the same password; -slt prints a Path line and an Encrypted line
        // for each entry.
        Process list = new ProcessBuilder("7z", "l", "-slt", "-psecret", sevenZ.getPath()).start();
        String listing = new String(list.getInputStream().readAllBytes());
        assertTrue(listing, listing.contains("Path = a.txt") && listing.contains("Path = b.txt")
                && listing.contains("Encrypted = +"));
        // Each compression that succeeds stores a ChangeModel with the archive's path, in the
        // order they were made.
        assertEquals(asList(zipped.getPath(), sevenZ.getPath()), LitePal.where().find(ChangeModel.class)
                .stream().map(ChangeModel::getPath).collect(Collectors.toList()));

        // A fresh folder screen, since the first one has finished.
        AllFolderActivity again = Robolectric.buildActivity(AllFolderActivity.class).setup().get();
        RecyclerView left = again.findViewById(R.id.recycler_home);
        check(left, "old.zip");
        again.findViewById(R.id.btn_delete).performClick();
        confirmDelete();
        assertFalse(new File(root, "old.zip").exists());
        assertFalse(names(left, NAME).contains("old.zip"));
        // The deleted file left the selection too.
        again.findViewById(R.id.btn_seach).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
    }

    /** Without storage access no folders are listed: confirming asks to select one first. */
    @Test
    public void folderPickersAskToSelectBeforeAccess() {
        // Both pickers open with access refused, so neither lists any folder.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.show_sel_rb).performClick();
        FileSelectActivity pick = Robolectric.buildActivity(FileSelectActivity.class).setup().get();
        pick.findViewById(R.id.btn_confirm).performClick();
        // Exactly two toasts, one from each picker, and neither screen closes.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing() || pick.isFinishing());
    }

    @Test
    public void compressRefusesNoPasswordAndReportsArchiverFailure() throws Exception {
        File a = write(root, "a.txt", "a");
        File b = write(root, "b.txt", "b");
        // Several files travel in one path extra joined by quote, space, quote; size gives the
        // count shown, 2 here.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FormatZipActivity.class)
                .putExtra("path", a.getPath() + "' '" + b.getPath()).putExtra("size", 2)
                .putExtra("savepath", root.getPath());
        FormatZipActivity zip = Robolectric.buildActivity(FormatZipActivity.class, in).setup().get();
        assertEquals("2个", text(zip, R.id.tv_yxwjlb));
        zip.findViewById(R.id.tv_pdf_nor).performClick();
        zip.findViewById(R.id.iv_change_format).performClick();
        assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        // tv_pdf_sel turns the password option off again, so the password check no longer stops
        // the compression.
        zip.findViewById(R.id.tv_pdf_sel).performClick();
        Host.row(zip.findViewById(R.id.recycler_transform), 5).performClick(); // GZIP holds one file
        zip.findViewById(R.id.iv_change_format).performClick();
        // The archiver's failure is reported by a toast: the screen stays open, no output is left
        // in the root, and no record is stored.
        waitToast("压缩文件中有不支持压缩文件");
        assertFalse(zip.isFinishing());
        assertEquals(asList("a.txt", "b.txt"), asList(root.list()).stream().sorted().collect(Collectors.toList()));
        assertTrue(LitePal.where().find(ChangeModel.class).isEmpty());
    }

    /** Taps tab i and returns its list once loaded. */
    private static RecyclerView tab(DocFileActivity doc, int i) {
        ((TabLayout) doc.findViewById(R.id.doc_tabs)).getTabAt(i).view.performClick();
        Host.idle();
        // Pager fragments carry the tag android:switcher:<pager id>:<position>, which is how tab
        // i's fragment and its list are found.
        RecyclerView rv = doc.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.doc_pager
                + ":" + i).requireView().findViewById(R.id.recyclerView);
        // Waits up to 10 s for that tab's rows.
        Host.waitFor(() -> rv.getAdapter().getItemCount() > 0, 10000);
        return rv;
    }

    private static void act(RecyclerView rv, String name, int button) {
        // Ticks the named row, then taps the given action in that same row.
        row(rv, R.id.fileName, name).findViewById(R.id.iv_item_home_file_check).performClick();
        row(rv, R.id.fileName, name).findViewById(button).performClick();
        Host.idle();
    }

    @Test
    public void documentsByCategoryOpenMoveDeleteDetails() throws Exception {
        // Registers Media, so the document tabs list what lies at the top of storage.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (String n : new String[]{"report.docx", "plan.pdf", "notes.txt", "pic.png"}) write(root, n, n);
        // The move target must sit where the picker lists folders, which is where it appears under
        // the title moved.
        File target = new File(StoragePaths.externalStoragePath, "moved");
        target.mkdirs();
        MainActivity main = Host.main();
        Host.tab(main, 3).requireView().findViewById(R.id.file_img4).performClick();
        Host.idle();
        DocFileActivity doc = Host.follow(main, DocFileActivity.class);
        // Tab 0 holds every document by name and leaves out pic.png; tab 1 holds only .docx files
        // and tab 4 only .pdf files.
        assertEquals(asList("notes.txt", "plan.pdf", "report.docx"), names(tab(doc, 0), R.id.fileName));
        assertEquals(asList("report.docx"), names(tab(doc, 1), R.id.fileName));
        RecyclerView pdf = tab(doc, 4);
        assertEquals(asList("plan.pdf"), names(pdf, R.id.fileName));
        Host.row(pdf, 0).performClick();
        assertEquals("application/pdf", shadowOf(doc).getNextStartedActivity().getType());

        // doc_mode_button opens a second copy of the screen, in which rows carry actions.
        doc.findViewById(R.id.doc_mode_button).performClick();
        DocFileActivity manage = Host.follow(doc, DocFileActivity.class);
        RecyclerView all = tab(manage, 0);
        // qtv1 moves the file: it opens a picker, and the chosen folder comes back through the
        // result passed by hand.
        act(all, "plan.pdf", R.id.qtv1);
        FileSelectActivity pick = Host.follow(manage, FileSelectActivity.class);
        row(pick.findViewById(R.id.recycler_home), R.id.title, "moved").findViewById(R.id.selectIcon).performClick();
        pick.findViewById(R.id.btn_confirm).performClick();
        shadowOf(manage).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("plan.pdf", read(new File(target, "plan.pdf")));
        assertFalse(new File(root, "plan.pdf").exists());

        // qtv4 deletes after a confirmation, and the row leaves the list.
        act(all, "report.docx", R.id.qtv4);
        answer("确定");
        assertFalse(new File(root, "report.docx").exists());
        assertEquals(asList("notes.txt"), names(all, R.id.fileName));
        // qtv5 opens a details dialog showing the file's name.
        act(all, "notes.txt", R.id.qtv5);
        assertEquals("notes.txt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_details_name)).getText().toString());

        // Re-created by the system (a rotation, say): each restored tab keeps its category.
        write(root, "memo.docx", "m");
        ActivityController<DocFileActivity> rotated = Robolectric.buildActivity(DocFileActivity.class).setup();
        // memo.docx is written after the earlier lists loaded, so it can only come from a fresh
        // query in the recreated screen's tab 1.
        assertEquals(asList("memo.docx"), names(tab(rotated.recreate().get(), 1), R.id.fileName));
    }
}
