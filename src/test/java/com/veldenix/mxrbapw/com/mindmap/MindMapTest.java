/*
 * Robolectric tests that drive the mind map editor through its toolbar buttons, dialogs and
 * long-press menus, then read state back from the TreeView's model. input confirms the latest
 * dialog, menu long-presses a node and clicks the matching menu item, and tree renders the model
 * as value{child,...} for one-line comparisons. Saving writes a MindMapModel and its
 * MindMapItemModel rows through LitePal and closes the screen. A saved map passed back as the
 * "Model" extra rebuilds the same tree.
 */
package com.veldenix.mxrbapw.com.mindmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.activity.MindMapNotifyActivity;
import com.veldenix.mxrbapw.com.entity.MindMapItemModel;
import com.veldenix.mxrbapw.com.entity.MindMapModel;
import com.veldenix.mxrbapw.com.view.mind.NodeView;
import com.veldenix.mxrbapw.com.view.mind.TreeView;
import com.veldenix.mxrbapw.com.view.mind.model.NodeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/** The mind map screen, started by the host with or without its "Model" extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MindMapTest {

    private static void input(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(text);
        d.findViewById(R.id.tv_confirm).performClick();
        Host.idle();
    }

    private static void tap(MindMapNotifyActivity a, int id) {
        a.findViewById(id).performClick();
        Host.idle();
    }

    /**
     * Looks only at tree_view's direct children, each cast to NodeView. The first one with the
     * given value wins, so values must be unique within a test.
     */
    private static NodeView node(MindMapNotifyActivity a, String value) {
        ViewGroup tree = a.findViewById(R.id.tree_view);
        for (int i = 0; i < tree.getChildCount(); i++) {
            NodeView v = (NodeView) tree.getChildAt(i);
            if (v.getTreeNode().getValue().equals(value)) return v;
        }
        throw new AssertionError("no node " + value);
    }

    /** Long-presses the node and picks the menu item. */
    private static void menu(MindMapNotifyActivity a, String value, String item) {
        node(a, value).performLongClick();
        Host.idle();
        // The match is the item's label text view; climbing its parents reaches the menu item
        // view, whose click runs the item.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        while (!(v instanceof QMUIDialogMenuItemView)) v = (View) v.getParent();
        v.performClick();
        Host.idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The tree as text: value{child,child}. */
    private static String tree(MindMapNotifyActivity a) {
        return text(((TreeView) a.findViewById(R.id.tree_view)).getTreeModel().getRootNode());
    }

    /**
     * Recurses over children in model order, and a leaf prints only its value. For example, the
     * root holding A, which holds X and A2, gives 主题内容{A{X,A2}}.
     */
    private static String text(NodeModel<String> n) {
        List<String> kids = new ArrayList<>();
        for (NodeModel<String> c : n.getChildNodes()) kids.add(text(c));
        return n.getValue() + (kids.isEmpty() ? "" : "{" + String.join(",", kids) + "}");
    }

    @Test
    public void editSaveReopenAndShare() {
        // A fresh screen holds only the root, valued 主题内容, and the first add_child goes under it.
        MindMapNotifyActivity a = Robolectric.buildActivity(MindMapNotifyActivity.class).setup().get();
        tap(a, R.id.qib_add_child);
        input("A");
        // Tapping A moves the focus to it, so the next child goes under A.
        node(a, "A").performClick();
        tap(a, R.id.qib_add_child);
        input("A1");
        tap(a, R.id.qib_add); // sibling of the focused A
        input("B");
        tap(a, R.id.qib_add_child); // focus stays on A
        input("A2");
        // Renaming A1 to X and then deleting B puts two steps on the undo stack.
        menu(a, "A1", "编辑");
        input("X");
        menu(a, "B", "删除");
        assertEquals("主题内容{A{X,A2}}", tree(a));
        // One undo reverts the delete, restoring B after A. Redo then removes it again, and with
        // nothing left to redo the button is disabled.
        tap(a, R.id.qib_back);
        assertEquals("主题内容{A{X,A2},B}", tree(a));
        tap(a, R.id.qib_reback);
        assertEquals("主题内容{A{X,A2}}", tree(a));
        assertFalse(a.findViewById(R.id.qib_reback).isEnabled());

        tap(a, R.id.top_bar_right_image1);
        // The save button asks for a title; the screen closes once the map is stored.
        input("Plan");
        Host.waitFor(a::isFinishing, 10000);
        List<MindMapModel> maps = LitePal.where("title = ?", "Plan").find(MindMapModel.class);
        assertEquals(1, maps.size());
        MindMapModel map = maps.get(0);
        assertEquals("主题内容", map.getMainTheme());
        assertTrue(map.getImg().length() > 100);
        // As a list screen loads it (eagerly): the top-level items linked to the map.
        map.setMindMapItems(new ArrayList<>(LitePal.where("mindmapmodel_id = ?", String.valueOf(map.getId()))
                .find(MindMapItemModel.class)));
        // Only A hangs directly off the root, so there is one top-level row.
        assertEquals(1, map.getMindMapItems().size());

        // Reopening with the loaded model must rebuild A with X and A2 beneath it.
        MindMapNotifyActivity b = Robolectric.buildActivity(MindMapNotifyActivity.class,
                new Intent().putExtra("Model", map)).setup().get();
        assertEquals("主题内容{A{X,A2}}", tree(b));

        // Sharing is exercised with all-files access granted.
        Host.allFilesAccess();
        tap(b, R.id.top_bar_right_image);
        // The share tap counts as done once an activity has been started; the JPEG is then
        // expected in the cache dir.
        Host.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null, 10000);
        File[] jpgs = b.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, jpgs.length);
        assertNotNull(BitmapFactory.decodeFile(jpgs[0].getPath()));

        tap(b, R.id.top_bar_right_image1); // saved again under its title: its rows are replaced
        Host.waitFor(b::isFinishing, 10000);
        // There is still one map titled Plan and 3 item rows (A, X, A2) rather than 6, so the
        // second save replaced the first save's rows.
        assertEquals(1, LitePal.where("title = ?", "Plan").find(MindMapModel.class).size());
        assertEquals(3, LitePal.where().find(MindMapItemModel.class).size());
    }

    @Test
    public void refusedOperations() {
        MindMapNotifyActivity a = Robolectric.buildActivity(MindMapNotifyActivity.class).setup().get();
        // With only the root present, adding a sibling is refused with a toast.
        tap(a, R.id.qib_add);
        assertEquals("该级不支持此操作", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.qib_add_child);
        input("A");
        // Deleting the root is refused too, so A remains.
        menu(a, "主题内容", "删除");
        assertEquals("主题内容{A}", tree(a));
        // An unchanged title records no step: undo takes back the add.
        menu(a, "A", "编辑");
        input("A");
        // Because the same-title edit recorded nothing, one undo removes A and leaves nothing more
        // to undo.
        tap(a, R.id.qib_back);
        assertEquals("主题内容", tree(a));
        assertFalse(a.findViewById(R.id.qib_back).isEnabled());
    }
}
