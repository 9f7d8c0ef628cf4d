/*
 * Edits or views a mind map as a tree and saves it to the LitePal database. initTreeView builds
 * the tree view from a stored MindMapModel passed in the intent, or from a single placeholder
 * root, and the map's flag decides whether editing controls appear. Adds, renames and deletes go
 * through pushStep into a step list. undo and redo walk that list with opIndex and keep the back
 * and redo buttons' enabled state in line with it. saveMindMap replaces any stored rows with a
 * fresh copy of the tree and a snapshot image, while shareMapImage renders the tree to a temporary
 * JPEG that onDestroy removes.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.MindMapItemModel
import com.veldenix.mxrbapw.com.entity.MindMapModel
import com.veldenix.mxrbapw.com.entity.MindMapStepModel
import com.veldenix.mxrbapw.com.util.ImageUtils
import com.veldenix.mxrbapw.com.util.ShareUtil
import com.veldenix.mxrbapw.com.view.mind.NodeView
import com.veldenix.mxrbapw.com.view.mind.RightTreeLayoutManager
import com.veldenix.mxrbapw.com.view.mind.TreeView
import com.veldenix.mxrbapw.com.view.mind.TreeViewItemLongClick
import com.veldenix.mxrbapw.com.view.mind.model.NodeModel
import com.veldenix.mxrbapw.com.view.mind.model.TreeModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import app.util.FileUtils
import lib.common.core.utils.permission.PermissionHelper
import com.veldenix.mxrbapw.com.ad.ScreenUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedList
import kotlin.concurrent.thread
import org.litepal.LitePal
import yegn.bcuhi.hus.zhaoz.R

class MindMapNotifyActivity : BaseActivity() {

    /**
     * True when no model came with the intent; exitPage then always asks before leaving, and
     * saveMindMap skips deleting old rows.
     */
    private var isNew = false
    /**
     * Holds the model set on the tree view; saveMindMap reads it again from the view before
     * saving.
     */
    private var treeModel: TreeModel<String>? = null

    /**
     * Replaced by the intent's model in initTreeView; a new map keeps this instance with flag set
     * to 1.
     */
    private var mindMap = MindMapModel()

    /**
     * Applied steps in order, followed by any undone steps; the undone ones are also held in
     * undoneOps until pushStep or redo takes them out.
     */
    private val ops = ArrayList<MindMapStepModel>()
    private val undoneOps = ArrayList<MindMapStepModel>()
    /**
     * Points at the last applied step in ops, or is -1 when none is applied.
     */
    private var opIndex = -1

    /**
     * Path of the last shared JPEG, empty until shareMapImage first writes one.
     */
    private var imagePath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_mind_map_notify
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // The posted runnable runs after the current layout pass, then starts the share flow that
        // renders the tree view to a bitmap.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            shareMapImage()
        }
    }


    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener {
            share()
        }

        // Nothing can be undone or redone yet; pushStep, undo and redo switch these buttons
        // afterwards.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_reback).isEnabled = false

        initTreeView()
    }

    override fun onDestroy() {
        super.onDestroy()

        deleteTempImage()
    }

    /**
     * 按钮点击
     */
    fun onMindMapBtnClick(v: View) {
        // Dispatches by comparing the clicked view with each button; the two add buttons open an
        // input dialog whose callback inserts the node and records the step.
        if(v == findViewById<QMUIAlphaImageButton>(ViewIds.qib_back)) {
            undo()
        } else if(v == findViewById<QMUIAlphaImageButton>(ViewIds.qib_reback)) {
            redo()
        } else {
            val value:String
            val callback:(String) -> Unit

            if(v == findViewById<QMUIAlphaImageButton>(ViewIds.qib_add)) {
                // A sibling needs a parent, so adding beside the root is refused with a tip.
                if (findViewById<TreeView>(ViewIds.tree_view).currentFocusNode.parentNode == null) {
                    showTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "该级不支持此操作")
                    return
                }
                value = "同级内容"
                // The step keeps the node that addNode returns, with addType 1 (sibling) and
                // stepType 0, so undo deletes it and redo adds it again.
                callback = {
                    pushStep(MindMapStepModel(
                        findViewById<TreeView>(ViewIds.tree_view).addNode(it),
                        1,
                        0
                    ))
                }
            } else if(v == findViewById<QMUIAlphaImageButton>(ViewIds.qib_add_child)) {
                value = "子级内容"
                // Same as the sibling case, but with addType 2 for a child of the focused node.
                callback = {
                    pushStep(MindMapStepModel(
                        findViewById<TreeView>(ViewIds.tree_view).addSubNode(it),
                        2,
                        0
                    ))
                }
            } else {
                return
            }
            showInputDialog(value, "", callback)
        }
    }

    override fun exitPage() {
        // flag 0 is a view-only map: add buttons disabled, no save button or long-click menu.
        if (mindMap.flag == 0) {
            super.exitPage()
        } else {
            // Editable maps ask for confirmation if they are new or if either history button is
            // enabled. After every step is undone the redo button stays enabled, so the dialog
            // still appears.
            val isBackOps: Boolean = if (isNew) {
                true
            } else {
                ((findViewById<QMUIAlphaImageButton>(ViewIds.qib_back)).isEnabled
                        || (findViewById<QMUIAlphaImageButton>(ViewIds.qib_reback)).isEnabled)
            }

            if (isBackOps) {
                val dialog = QMUIDialog.MessageDialogBuilder(this)
                dialog.setMessage("思维导图还未保存确定要退出吗？")
                dialog.addAction("取消", QMUIDialogAction.ActionListener { d, _ ->
                    d.dismiss()
                })
                dialog.addAction("确定", QMUIDialogAction.ActionListener { d, _ ->
                    d.dismiss()
                    super.exitPage()
                })
                dialog.show()
            } else {
                super.exitPage()
            }
        }
    }


    private fun undo() {
        // Reachable only while the back button is enabled, which keeps opIndex at 0 or above.
        val step = ops[opIndex]
        // stepType 0 marks an add, undone by deleting; 1 marks a rename; 2 marks a delete, undone by
        // re-inserting the node.
        when (step.stepType) {
            0 -> {
                findViewById<TreeView>(ViewIds.tree_view).deleteNode(step.node)

                undoneOps.add(step)
                retreatOpIndex()
            }
            1 -> {
                // Example: a rename from "A" to "B" is stored with updateValue "A". Here title is
                // "B", the node goes back to "A", and the replacing step holds "B" so redo can set
                // it again.
                val title = step.node.value
                val model = findViewById<TreeView>(ViewIds.tree_view).changeNodeValue(step.node, step.updateValue)
                val reverseStep = MindMapStepModel(model, title, 0, 1)
                ops[opIndex] = reverseStep

                undoneOps.add(reverseStep)
                retreatOpIndex()
            }
            2 -> {
                // Children are detached first and rebuilt as new NodeModel copies through
                // addNodeTree after the node itself is re-added.
                val childs = LinkedList<NodeModel<String>>()
                childs.addAll(step.node.childNodes)
                step.node.childNodes.clear()

                findViewById<TreeView>(ViewIds.tree_view).addNode(step.node)
                addNodeTree(step.node, childs)

                undoneOps.add(step)
                retreatOpIndex()
            }
        }

        // Disabling at -1 stops undo from indexing before the first step.
        if (opIndex < 0) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).isEnabled = false
        }
    }

    private fun redo() {
        // Reachable only while the redo button is enabled, which means a step exists at opIndex +
        // 1.
        advanceOpIndex()
        val step = ops[opIndex]
        // For a rename this removes the mirror step that undo() put in both lists.
        undoneOps.remove(step)

        when (step.stepType) {
            0 -> {
                // Sibling (1) and child (2) adds are both redone by passing the same node object
                // to addNode.
                if (step.addType == 2 || step.addType == 1) {
                    findViewById<TreeView>(ViewIds.tree_view).addNode(step.node)
                }
            }
            1 -> {
                val title = step.node.value
                val model = findViewById<TreeView>(ViewIds.tree_view).changeNodeValue(step.node, step.updateValue)

                // As in undo, the step is swapped for its reverse, so the next undo restores the
                // other title.
                val reverseStep = MindMapStepModel(model, title, 0, 1)
                ops[opIndex] = reverseStep
            }
            2 -> {
                findViewById<TreeView>(ViewIds.tree_view).deleteNode(step.node)
            }
        }

        // At the newest step there is nothing left to redo.
        if (opIndex >= ops.size - 1) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_reback).isEnabled = false
        }
    }

    private fun advanceOpIndex() {
        // A step is now applied, so undo becomes possible.
        opIndex++
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).isEnabled = true
    }

    private fun retreatOpIndex() {
        // A step is now undone, so redo becomes possible.
        opIndex--
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_reback).isEnabled = true
    }

    private fun pushStep(step: MindMapStepModel) {
        // Recording a new step discards the redo branch. Example: ops [a,b,c] with b and c undone
        // and opIndex 0; pushing d leaves ops [a,d] and opIndex 1.
        ops.removeAll(undoneOps)
        undoneOps.clear()

        ops.add(step)
        opIndex = ops.size - 1

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).isEnabled = true
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_reback).isEnabled = false
    }

    private fun initTreeView() {
        // The same 40dp value, converted to pixels, is passed twice to RightTreeLayoutManager.
        val px = ScreenUtils.dp2px(applicationContext, 40f)
        findViewById<TreeView>(ViewIds.tree_view).setTreeLayoutManager(RightTreeLayoutManager(px, px))

        val item = intent.getSerializableExtra("Model")
        // A MindMapModel in the "Model" extra opens an existing map; anything else starts a new
        // editable one.
        if (null != item && item is MindMapModel) {
            isNew = false
            mindMap = item

            val rootModel = NodeModel<String>(mindMap.mainTheme)
            treeModel = TreeModel(rootModel)
            findViewById<TreeView>(ViewIds.tree_view).setTreeModel(treeModel)
            // Stored items become the root's descendants, loaded recursively.
            addItemNodes(rootModel, mindMap.mindMapItems)
        } else {
            isNew = true
            mindMap.flag = 1

            val rootModel = NodeModel<String>("主题内容")
            treeModel = TreeModel(rootModel)
            findViewById<TreeView>(ViewIds.tree_view).setTreeModel(treeModel)
        }

        // With flag 0 the map is read-only: the add buttons are disabled, and no save button or
        // long-click menu is added.
        if (mindMap.flag == 0) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_add).isEnabled = false
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_add_child).isEnabled = false
        } else {
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image1).setOnClickListener {
                promptTitleAndSave()
            }

            findViewById<TreeView>(ViewIds.tree_view).setTreeViewItemLongClick(TreeViewItemLongClick {
                showNodeMenu((it as NodeView).treeNode)
            })
        }
        findViewById<TreeView>(ViewIds.tree_view).focusMidLocation()
    }

    /**
     * Depth first: each item's children are loaded by its id through getMindMapItems before the
     * next sibling is handled.
     */
    private fun addItemNodes(parent: NodeModel<String>, items: ArrayList<MindMapItemModel>) {
        items.forEach {
            val node = NodeModel<String>(it.secondaryTheme)
            // The parent link is set before the node is handed to addNode.
            node.parentNode = parent
            findViewById<TreeView>(ViewIds.tree_view).addNode(node)
            addItemNodes(node, it.getMindMapItems(it.id.toString()))
        }
    }

    private fun addNodeTree(parent: NodeModel<String>?, childs: LinkedList<NodeModel<String>>?) {
        // A null or empty child list ends the recursion.
        if (null == childs || childs.isEmpty()) return

        childs.forEach {
            // Only the value is copied; the new node gets the new parent, and its own children are
            // copied in turn.
            val node = NodeModel<String>(it.value)
            node.parentNode = parent
            findViewById<TreeView>(ViewIds.tree_view).addNode(node)
            addNodeTree(node, it.childNodes)
        }
    }

    private fun showNodeMenu(node: NodeModel<String>) {
        val builder = QMUIDialog.MenuDialogBuilder(this)
        builder.setTitle(node.value)
        // Item 0 edits the title through editNodeTitle; item 1 deletes the node.
        builder.addItems(arrayOf("编辑", "删除")) { d, i ->
            when (i) {
                0 -> editNodeTitle(node)
                1 -> {
                    // The root check looks at the tree view's focused node, and the delete is
                    // refused when that node has no parent.
                    if (findViewById<TreeView>(ViewIds.tree_view).currentFocusNode.parentNode == null) {
                        showTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "该级不支持此操作")
                    } else {
                        findViewById<TreeView>(ViewIds.tree_view).deleteNode(node)

                        // Recorded with stepType 2, so undo inserts the node and its subtree
                        // again.
                        pushStep(MindMapStepModel(node, 0, 2))
                    }
                }
            }
            d.dismiss()
        }
        builder.create().show()
    }

    private fun showInputDialog(title: String, text: String, callback: (String) -> Unit) {
        val dialog = Dialog(mContext, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_input)
        dialog.findViewById<EditText>(ViewIds.et_content).hint = title
        dialog.findViewById<EditText>(ViewIds.et_content).setText(text)
        dialog.findViewById<TextView>(ViewIds.tv_confirm).setOnClickListener {
            val inputText: String = dialog.findViewById<EditText>(ViewIds.et_content).text.toString()
            // Empty text keeps the dialog open and shows a toast; text made only of spaces passes.
            if (inputText.isEmpty()) {
                Toast.makeText(this@MindMapNotifyActivity, "请输入内容！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dialog.dismiss();
            callback(inputText)
        }
        dialog.show()
    }

    private fun promptTitleAndSave() {
        val title = mindMap.title
        // An unnamed map asks for a title first; a named map is saved straight away under its
        // title.
        if (null == title || title.isEmpty()) {
            showInputDialog("命个名吧~", "") {
                saveMindMap(it)
            }
        } else {
            saveMindMap(title)
        }
    }

    private fun saveMindMap(title: String) {
        // The loading indicator is hidden in the runOnUiThread block at the end of the worker
        // thread.
        showLoading("")
        // Database work and bitmap encoding run on a worker thread; UI updates return through
        // runOnUiThread.
        thread {
            treeModel = findViewById<TreeView>(ViewIds.tree_view).treeModel
            val root = treeModel!!.rootNode
            // An existing map is saved by deleting all its stored items and its own row.
            // clearSavedState then makes the next save() insert it as a new row.
            if (!isNew) {
                if (mindMap.mindMapItems.size > 0) {
                    deleteItemsRecursive(mindMap.mindMapItems)
                    mindMap.mindMapItems.clear()
                }
                LitePal.delete(mindMap::class.java, mindMap.id)
                mindMap.clearSavedState()
            }

            mindMap.title = title
            mindMap.mainTheme = root.value
            // The tree view is rendered to a bitmap and stored as Base64 text for the map's image.
            mindMap.img = ImageUtils.toBase64(ImageUtils.viewToBitmap(findViewById<TreeView>(ViewIds.tree_view)))
            // The pattern gives year/month/day hour:minute in the device's default locale.
            mindMap.time = (SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault()))
                .format(Calendar.getInstance().time)


            // Each top-level item is saved before its children, so they can store its id in
            // mindMapItemId. Top-level items are collected into mindMapItems and saved with the
            // map.
            root.childNodes.forEach {
                val item = MindMapItemModel()
                item.secondaryTheme = it.value
                item.save()
                saveChildItems(item, it)
                mindMap.mindMapItems.add(item)
            }
            mindMap.save()
            runOnUiThread {
                hideLoading()
                Toast.makeText(this@MindMapNotifyActivity, "保存成功！", Toast.LENGTH_SHORT).show()
                // The caller receives RESULT_OK once the save has finished.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun saveChildItems(parentItem: MindMapItemModel, parentNode: NodeModel<String>) {
        parentNode.childNodes.forEach {
            val item = MindMapItemModel()
            item.secondaryTheme = it.value
            item.mindMapItemId = parentItem.id
            item.save()
            saveChildItems(item, it)
        }
    }

    private fun deleteItemsRecursive(items: ArrayList<MindMapItemModel>) {
        items.forEach {
            // Children are deleted before their parent, depth first.
            deleteItemsRecursive(it.getMindMapItems(it.id.toString()))
            LitePal.delete(MindMapItemModel::class.java, it.id)
        }
    }

    private fun editNodeTitle(node: NodeModel<String>) {
        val title = node.value
        showInputDialog(title, title) {
            // Unchanged text records no step. The step stores the old title as updateValue, which
            // undo puts back.
            if (it != title) {
                val stepNode = findViewById<TreeView>(ViewIds.tree_view).changeNodeValue(node, it)
                val step = MindMapStepModel(stepNode, title, 0, 1)
                pushStep(step)
            }
        }
    }


    private fun shareMapImage() {
        // Asks for MANAGE_EXTERNAL_STORAGE with an explanation message; the image is made and
        // shared only inside onGranted.
        PermissionHelper.request(mActivity, "在您使用分享思维导图作品的功能时，我们需要您的【存储权限】", object : PermissionHelper.Callback {
            override fun onGranted() {
                showLoading("")
                thread {
                    // The previous JPEG is removed before a new one is written and its path kept
                    // for onDestroy.
                    deleteTempImage()
                    imagePath = ImageUtils.saveBitmapJPG(mContext, ImageUtils.viewToBitmap(findViewById<TreeView>(ViewIds.tree_view)))
                    runOnUiThread {
                        hideLoading()

                        ShareUtil.shareImage(mContext, imagePath)
                    }
                }
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }


    private fun deleteTempImage() {
        // An empty path means no image has been written yet.
        if (imagePath.isNotEmpty()) {
            FileUtils.deleteFile(imagePath)
        }
    }
}
