/*
 * Browses external storage as a folder list, starting at the storage root and never climbing above
 * it. Folder clicks reload the adapter from loadFiles for the new currentFile and push the clicked
 * row onto positions; navigateUp pops it to restore scroll. checkMode toggles a multi-select bar
 * whose copy button stores the selection for startCompression and whose delete button removes
 * files on a worker thread. Long-press popups rename, open, delete or unzip a single entry. Every
 * reload goes through sortList, so the chosen sortType holds across navigation, renames and
 * unzips.
 */
package com.veldenix.mxrbapw.com.activity

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldenix.mxrbapw.com.ViewIds
import com.zenbeto.com.adapter.HomeFileAdapter
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.HomeFileModel
import com.veldenix.mxrbapw.com.ad.ScreenUtils
import app.util.FileOpener
import app.util.FileUtils
import com.veldenix.mxrbapw.com.util.ZipUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import lib.common.core.utils.permission.PermissionHelper
import lib.permissions.core.PermissionChecker

import java.io.File
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale

import yegn.bcuhi.hus.zhaoz.R

class AllFileActivity : BaseActivity() {
    /**
     * Navigation stops here: navigateUp compares against this exact string, so currentFile paths
     * must be built without trailing slashes.
     */
    private val rootPath = Environment.getExternalStorageDirectory().absolutePath

    private lateinit var adapter: HomeFileAdapter
    /**
     * Set only by setupList; navigateUp, loadFiles and startCompression read it, so they must not
     * run before permission has been granted and setupList has run.
     */
    private lateinit var currentFile: File
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private var checkMode = false
    /**
     * Stack of row positions of the folders that were entered: onItemClick pushes one per level
     * and navigateUp pops one per level.
     */
    private val positions = LinkedList<Int>()
    /**
     * 1 sorts by name, 2 by flag and 3 by modified date; showSortPopup maps these values to its
     * radio buttons both ways.
     */
    private var sortType = 1

    /**
     * Snapshot of the selection taken when the copy button is pressed, so the zip thread still has
     * its files after selection mode is cleared.
     */
    private var selectedModels: MutableList<HomeFileModel> = ArrayList()

    /**
     * Built during field initialisation on the main thread, so it delivers the zip result there.
     * msg.obj must be the Boolean from ZipUtils.zipFiles. The list is reloaded only on success, so
     * the new archive shows up. Returning false lets Handler.handleMessage also run.
     */
    private val handler = Handler { msg: Message ->
        val result = msg.obj as Boolean
        if (result) adapter.setList(loadFiles())
        Toast.makeText(host, if (result) "压缩成功！" else "压缩失败！", Toast.LENGTH_LONG).show()
        hideLoading()
        false
    }

    override fun getLayoutId(): Int = R.layout.activity_all

    /**
     * Posts to the compress layout so that the loading UI starts on the main thread. The zip is
     * then written into the folder currently shown, and the result is sent back through handler.
     */
    override fun startCompression() {
        super.startCompression()
        findViewById<RelativeLayout>(ViewIds.compressLayout).post {
            showLoading("正在压缩")
            Thread {
                val fileList = selectedModels.map { it.file }.toMutableList()
                // The archive goes inside currentFile, so the reload in handler lists it among the
                // current entries.
                val path = currentFile.absolutePath + "/" + FileUtils.createFileName() + ".zip"
                handler.obtainMessage().also {
                    it.obj = ZipUtils.zipFiles(fileList, File(path))
                    it.what = 10
                }.sendToTarget()
            }.start()
            // Leaves selection mode right away; the worker already reads selectedModels rather
            // than the adapter's selection.
            findViewById<TextView>(ViewIds.checkButton).callOnClick()
        }
    }

    /**
     * Returns true when it handled the action, which is either leaving selection mode or going up
     * one level. It returns false only at the storage root. Example: /root/a/b becomes /root/a,
     * the header reads "back" plus that path, and the last saved scroll position is popped.
     */
    fun navigateUp(): Boolean {
        if (checkMode) {
            findViewById<TextView>(ViewIds.checkButton).callOnClick()
            return true
        }
        val path = currentFile.absolutePath
        if (path != rootPath) {
            // Cuts at the last slash, which relies on the path having no trailing slash.
            val upPath = path.substring(0, path.lastIndexOf("/"))
            findViewById<TextView>(ViewIds.folderText).text =
                if (upPath == rootPath) rootPath else "返回上一级\n$upPath"
            currentFile = File(upPath)
            adapter.setList(loadFiles())
            updateEmptyView()
            // positions can be empty, for example after setupList resets to the root, so the
            // scroll restore is skipped then.
            if (positions.size > 0) {
                findViewById<RecyclerView>(ViewIds.recyclerHome).scrollToPosition(positions.last)
                positions.removeLast()
            }
            return true
        }
        return false
    }

    /**
     * The list is built only if either storage permission is already held. Until then the
     * empty-text view works as a retry button that asks for permission.
     */
    override fun init() {
        findViewById<TextView>(ViewIds.folderText).text = rootPath
        findViewById<TextView>(ViewIds.emptyText).setOnClickListener {
            // A permission request is made only when neither permission is granted. Only the
            // all-files permission is requested, and setupList runs only in the granted callback.
            if (!PermissionChecker.isGranted(appContext, "android.permission.MANAGE_EXTERNAL_STORAGE")
                && !PermissionChecker.isGranted(appContext, "android.permission.WRITE_EXTERNAL_STORAGE")
            ) {
                PermissionHelper.request(
                    host,
                    "读取手机文件",
                    object : PermissionHelper.Callback {
                        override fun onGranted() {
                            setupList()
                        }
                    },
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
                return@setOnClickListener
            }
            setupList()
        }

        if (PermissionChecker.isGranted(appContext, "android.permission.MANAGE_EXTERNAL_STORAGE")
            || PermissionChecker.isGranted(appContext, "android.permission.WRITE_EXTERNAL_STORAGE")
        ) {
            setupList()
        }
    }

    /**
     * Resets to the root and builds a fresh adapter with item listeners. It then attaches the
     * adapter and wires all the buttons. Calling it again repeats all of this.
     */
    private fun setupList() {
        currentFile = File(rootPath)
        adapter = HomeFileAdapter(loadFiles())
        adapter.setOnItemActionListener(object : HomeFileAdapter.OnItemActionListener {
            override fun onItemClick(model: HomeFileModel, position: Int) {
                // flag 0 marks a folder, as buildModel sets it for every non-file. Other flags
                // open or unzip through openFile.
                if (model.flag == 0) {
                    // The clicked row's position is saved so that navigateUp can scroll back to
                    // it.
                    positions.addLast(position)
                    findViewById<TextView>(ViewIds.folderText).text = "返回上一级\n${model.folderPath}"
                    currentFile = model.file
                    adapter.setList(loadFiles())
                    if (adapter.itemCount > 0) findViewById<RecyclerView>(ViewIds.recyclerHome).scrollToPosition(0)
                    updateEmptyView()
                } else {
                    openFile(model)
                }
            }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {
                showItemPopup(model, position)
            }
        })

        findViewById<RecyclerView>(ViewIds.recyclerHome).apply {
            layoutManager = LinearLayoutManager(host)
            adapter = this@AllFileActivity.adapter
        }
        updateEmptyView()
        setupClickListeners()
    }

    /**
     * The check button toggles checkMode, shows or hides the op bar, and clears the adapter
     * selection both ways. navigateUp, startCompression and the delete flow reuse it by calling
     * callOnClick.
     */
    private fun setupClickListeners() {
        findViewById<RelativeLayout>(ViewIds.sortLayout).setOnClickListener { showSortPopup() }
        findViewById<TextView>(ViewIds.folderText).setOnClickListener { navigateUp() }
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.checkButton).setOnClickListener {
            checkMode = !checkMode
            if (checkMode) {
                findViewById<LinearLayout>(ViewIds.opLayout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.checkButton).text = "取消"
                adapter.clearSelection()
            } else {
                findViewById<LinearLayout>(ViewIds.opLayout).visibility = View.GONE
                findViewById<TextView>(ViewIds.checkButton).text = "选择"
                adapter.clearSelection()
            }
        }

        // One listener serves both the copy and delete buttons and tells them apart by view
        // identity. An empty selection only shows a toast.
        val opListener = View.OnClickListener { v ->
            val checkedList = adapter.getSelectedModels()
            if (checkedList.isEmpty()) {
                Toast.makeText(host, "您还未选择文件或文件夹！", Toast.LENGTH_LONG).show()
            } else if (v === findViewById<ImageView>(ViewIds.copyButton)) {
                selectedModels.clear()
                selectedModels.addAll(checkedList)
                // The selection is copied first, because the check-button toggle later clears the
                // adapter's selection.
                requestCompression()
            } else if (v === findViewById<ImageView>(ViewIds.deleteButton)) {
                showDeleteDialog(object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        showLoading("正在删除...")
                        // Deletes on a worker thread with a copy of the selection; the list changes
                        // on the main thread.
                        val models = ArrayList(checkedList)
                        Thread {
                            // Starts true and is overwritten on each file, so after the loop it is
                            // false only if the loop stopped at a failure.
                            var result = true
                            for (model in models) {
                                result = if (model.file.isFile) {
                                    FileUtils.deleteFile(model.file.absolutePath)
                                } else {
                                    FileUtils.deleteDirectory(model.file.absolutePath)
                                }
                                // Stops at the first failure. Entries already deleted have been
                                // removed from the list, and the rest stay selected.
                                if (!result) break
                                runOnUiThread {
                                    adapter.remove(model)
                                    updateEmptyView()
                                }
                            }
                            // On success selection mode is closed by toggling the check button. On
                            // failure it stays open so that the remaining entries can be retried.
                            runOnUiThread {
                                if (result) {
                                    Toast.makeText(host, "删除成功！", Toast.LENGTH_LONG).show()
                                    findViewById<TextView>(ViewIds.checkButton).callOnClick()
                                } else {
                                    Toast.makeText(host, "删除失败（部分或全部）！", Toast.LENGTH_LONG).show()
                                }
                                hideLoading()
                            }
                        }.start()
                    }
                })
            }
        }
        findViewById<ImageView>(ViewIds.copyButton).setOnClickListener(opListener)
        findViewById<ImageView>(ViewIds.deleteButton).setOnClickListener(opListener)
    }

    /**
     * The empty-state view is shown only when the adapter has no rows. The init click handler also
     * uses this view to retry the permission request.
     */
    private fun updateEmptyView() {
        findViewById<TextView>(ViewIds.emptyText).apply {
            visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            if (adapter.itemCount == 0) text = "空文件夹！"
        }
    }

    /**
     * The popup is focusable, so it takes touches until dismissed. Rename buttons go to
     * ItemOpListener, while open and delete are handled inline. Each path dismisses the popup.
     */
    private fun showItemPopup(model: HomeFileModel, position: Int) {
        val popupView = LayoutInflater.from(host).inflate(R.layout.popup_home_item_op, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        val listener: View.OnClickListener = ItemOpListener(model, popupView, position, popupWindow)
        val clickListener = View.OnClickListener { view ->
            if (view === popupView.findViewById<ImageView>(ViewIds.openButton)) {
                FileUtils.openFile(host, model.file.absolutePath)
            } else if (view === popupView.findViewById<ImageView>(ViewIds.deleteItemButton)) {
                showDeleteDialog(object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        // Unlike the bulk delete, this single delete runs on the main thread, and
                        // the row is removed only when it succeeds.
                        val result = if (model.file.isFile) {
                            FileUtils.deleteFile(model.file.absolutePath)
                        } else {
                            FileUtils.deleteDirectory(model.file.absolutePath)
                        }
                        if (result) {
                            Toast.makeText(host, "删除成功！", Toast.LENGTH_LONG).show()
                            adapter.remove(model)
                            updateEmptyView()
                        } else {
                            Toast.makeText(host, "删除失败！", Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
            popupWindow.dismiss()
        }

        popupView.findViewById<ImageView>(ViewIds.renameButton).setOnClickListener(listener)
        popupView.findViewById<ImageView>(ViewIds.renameExtButton).setOnClickListener(listener)
        popupView.findViewById<ImageView>(ViewIds.openButton).setOnClickListener(clickListener)
        popupView.findViewById<ImageView>(ViewIds.deleteItemButton).setOnClickListener(clickListener)
        popupWindow.showAtLocation(findViewById<RecyclerView>(ViewIds.recyclerHome), Gravity.CENTER, 0, 0)
    }

    // 重命名文件名、重命名后缀
    private inner class ItemOpListener(
        private val model: HomeFileModel, private val popupView: View,
        private val position: Int, private val popupWindow: PopupWindow
    ) : View.OnClickListener {
        /**
         * Splits the name at the last dot only when it is not the first character. For example,
         * "report.final.pdf" gives base "report.final" and extension "pdf", and "README" gives
         * extension "". Each button then opens an input dialog prefilled with the part it edits.
         */
        override fun onClick(v: View) {
            var fileName: String
            var extName = ""
            val name = model.fileName
            val index = name.lastIndexOf(".")
            if (index > 0) {
                extName = name.substring(index + 1)
                fileName = name.substring(0, index)
            } else {
                fileName = model.fileName
            }

            if (v === popupView.findViewById<ImageView>(ViewIds.renameButton)) {
                showInputDialog(
                    "修改文件名",
                    "请输入文件名",
                    fileName,
                    RenameCallback(fileName, extName)
                )
            } else if (v === popupView.findViewById<ImageView>(ViewIds.renameExtButton)) {
                // Folders are refused here, since renaming an extension only applies to files.
                if (!model.file.isFile) {
                    Toast.makeText(host, "文件夹无后缀可修改！", Toast.LENGTH_LONG).show()
                } else {
                    showInputDialog(
                        "修改文件后缀(后缀修改可能导致文件不可用！)",
                        "请输入文件后缀",
                        extName,
                        ExtensionRenameCallback(extName, fileName)
                    )
                }
            }
            popupWindow.dismiss()
        }

        // 重命名文件
        private inner class RenameCallback(private val originalName: String, private val extName: String) : TextInputCallback {
            /**
             * Returns with the dialog still open when the text is unchanged. Otherwise it renames
             * within the same parent. A null destination file means failure. On success the model
             * is updated in place, re-sorted with the whole list, and scrolled to its new row.
             */
            override fun onTextConfirmed(dialog: QMUIDialog, text: String) {
                if (text == originalName) {
                    Toast.makeText(host, "没任何做修改！", Toast.LENGTH_LONG).show()
                    return
                }
                // 没有后缀时不追加 "."
                val newName = if (extName.isEmpty()) text else "$text.$extName"
                val destFile =
                    FileUtils.renameFile(model.file.absolutePath, model.file.parent!! + "/" + newName)
                val message: String
                if (destFile != null) {
                    model.fileName = newName
                    model.file = destFile
                    // Updates the row at the popup's original position before re-sorting, so the
                    // model's new name takes part in the sort.
                    adapter.setData(position, model)
                    val data: MutableList<HomeFileModel> = adapter.data
                    sortList(data)
                    adapter.setList(data)
                    // This shadows the constructor's position with the row index after sorting; a
                    // result of -1 skips the scroll.
                    val position = adapter.getItemPosition(model)
                    if (position >= 0) findViewById<RecyclerView>(ViewIds.recyclerHome).scrollToPosition(position)
                    message = "修改成功！"
                } else {
                    message = "修改失败！"
                }
                Toast.makeText(host, message, Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }
        }

        // 重命名文件后缀
        private inner class ExtensionRenameCallback(
            private val originalExt: String,
            private val fileName: String
        ) : TextInputCallback {
            /**
             * Always joins the unchanged base name to the new extension. For example, base "notes"
             * and text "md" give "notes.md". The flow after a successful rename matches the plain
             * rename.
             */
            override fun onTextConfirmed(dialog: QMUIDialog, text: String) {
                if (text == originalExt) {
                    Toast.makeText(host, "没任何做修改！", Toast.LENGTH_LONG).show()
                    return
                }
                val newName = "$fileName.$text"
                val destFile =
                    FileUtils.renameFile(model.file.absolutePath, model.file.parent!! + "/" + newName)
                val message: String
                if (destFile != null) {
                    model.fileName = newName
                    model.file = destFile
                    adapter.setData(position, model)
                    val data: MutableList<HomeFileModel> = adapter.data
                    sortList(data)
                    adapter.setList(data)
                    val position = adapter.getItemPosition(model)
                    if (position >= 0) findViewById<RecyclerView>(ViewIds.recyclerHome).scrollToPosition(position)
                    message = "修改成功！"
                } else {
                    message = "修改失败！"
                }
                Toast.makeText(host, message, Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }
        }
    }

    /**
     * Receives the dialog so that the callback decides when to dismiss it; showInputDialog itself
     * never dismisses on confirm.
     */
    interface TextInputCallback {
        fun onTextConfirmed(dialog: QMUIDialog, text: String)
    }

    /**
     * Builds a text-input dialog. Confirm passes non-empty text to the callback. Empty text shows
     * the placeholder message as a toast and keeps the dialog open.
     */
    private fun showInputDialog(
        title: String, message: String, initialText: String, callback: TextInputCallback
    ) {
        val builder = QMUIDialog.EditTextDialogBuilder(host)
                .setTitle(title)
                .setPlaceholder(message)
                .setDefaultText(initialText)
                .addAction("取消", RenameCancelListener)
        builder.addAction("确定", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        // The builder is read inside the action because the edit text belongs to
                        // it and not to the dialog argument.
                        val editText = builder.editText
                        val text = editText.text.toString()
                        if (!TextUtils.isEmpty(text)) {
                            callback.onTextConfirmed(dialog, text)
                        } else {
                            Toast.makeText(host, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        builder.show()
    }

    /**
     * Shared confirmation for single and bulk deletes. Only the confirm action runs the caller's
     * delete code, and cancel just dismisses.
     */
    private fun showDeleteDialog(listener: QMUIDialogAction.ActionListener) {
        val builder = QMUIDialog.MessageDialogBuilder(host)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
        builder.addAction("取消", DeleteCancelListener)
        builder.addAction("确定", listener)
        builder.show()
    }

    /**
     * Asks before extracting. The base name and extension come from the last dot, and the
     * extension is matched case-sensitively against ".zip". For example, /x/photos.zip extracts
     * into /x/photos on a worker thread, then the current folder is reloaded whether or not the
     * unzip worked.
     */
    private fun showUnzipConfirm(model: HomeFileModel) {
        val builder = QMUIDialog.MessageDialogBuilder(host)
        builder.setMessage("是否需要解压此文件？")
        builder.addAction(
            "否",
            UnzipCancelListener
        )
        builder.addAction("是", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                val name = model.fileName
                val index = name.lastIndexOf(".")
                val folderName = name.substring(0, index)
                val extName = model.fileName.substring(index)
                if (extName == ".zip") {
                    showLoading("正在解压...")
                    val destPath = model.file.parent!! + "/" + folderName
                    Thread {
                        val success = ZipUtils.unzipFile(model.file, destPath)
                        runOnUiThread {
                            Toast.makeText(
                                host,
                                if (success) "解压成功！" else "解压失败",
                                Toast.LENGTH_LONG
                            ).show()
                            adapter.setList(loadFiles())
                            hideLoading()
                        }
                    }.start()
                } else {
                    Toast.makeText(host, "暂不支持此类型解压！", Toast.LENGTH_LONG).show()
                }
            }
        })
        builder.show()
    }

    /**
     * The radio button for the current sortType is checked before the listener is attached, so
     * opening the popup does not trigger a re-sort. Picking an option closes the popup, re-sorts
     * the adapter's list in place and scrolls to the top.
     */
    private fun showSortPopup() {
        val popupView = LayoutInflater.from(host).inflate(R.layout.popup_home_sort, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        when (sortType) {
            1 -> popupView.findViewById<RadioGroup>(ViewIds.sortGroup).check(R.id.rb_sort_name)
            2 -> popupView.findViewById<RadioGroup>(ViewIds.sortGroup).check(R.id.rb_sort_type)
            3 -> popupView.findViewById<RadioGroup>(ViewIds.sortGroup).check(R.id.rb_sort_time)
        }

        popupView.findViewById<RadioGroup>(ViewIds.sortGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_sort_name -> sortType = 1
                    R.id.rb_sort_type -> sortType = 2
                    R.id.rb_sort_time -> sortType = 3
                }
                popupWindow.dismiss()
                val data: MutableList<HomeFileModel> = sortList(adapter.data)
                adapter.setList(data)
                if (adapter.itemCount > 0) {
                    findViewById<RecyclerView>(ViewIds.recyclerHome).scrollToPosition(0)
                }
            }

        popupWindow.showAsDropDown(
            findViewById<ImageView>(ViewIds.sortButton),
            -ScreenUtils.dp2px(host, 20f),
            ScreenUtils.dp2px(host, 10f)
        )
    }

    /**
     * Sorts the given list in place and returns that same list. The comparator result is clamped
     * to -1, 0 or 1. Type order follows the numeric flag, so folders with flag 0 come before any
     * file with a higher flag. Time order compares yyyy-MM-dd strings, whose text order matches
     * date order. sortWith is stable, so ties keep their listing order.
     */
    private fun sortList(data: MutableList<HomeFileModel>): MutableList<HomeFileModel> {
        data.sortWith { file1, file2 ->
            val result = when (sortType) {
                2 -> file1.flag.compareTo(file2.flag)
                3 -> file1.time.compareTo(file2.time)
                else -> file1.fileName.lowercase(Locale.getDefault())
                    .compareTo(file2.fileName.lowercase(Locale.getDefault()))
            }
            when {
                result > 0 -> 1
                result < 0 -> -1
                else -> 0
            }
        }
        return data
    }

    /**
     * Returns an empty list when currentFile is missing, is not a directory, or cannot be listed.
     * Names starting with a dot and the entry named exactly "Android" (case-sensitive) are
     * skipped. Entries that vanish between listing and checking are dropped.
     */
    private fun loadFiles(): MutableList<HomeFileModel> {
        val list = mutableListOf<HomeFileModel>()
        if (currentFile.exists()) {
            if (currentFile.isDirectory) {
                currentFile.list()?.forEach { fileName ->
                    if (!fileName.startsWith(".") && !"Android".equals(fileName, ignoreCase = false)) {
                        val file = File("${currentFile.absolutePath}/$fileName")
                        if (file.exists()) {
                            list.add(buildModel(fileName, file))
                        }
                    }
                }
            }
        }
        sortList(list)
        return list
    }

    /**
     * Fills name, file, path and the formatted modified date. Files get their flag and icon from
     * setFlagAndIcon. Folders get an entry count, flag 0 and the folder icon, and an unreadable
     * folder counts as 0 entries.
     */
    private fun buildModel(fileName: String, file: File): HomeFileModel {
        val model = HomeFileModel()
        model.apply {
            this.fileName = fileName
            this.file = file
            folderPath = file.absolutePath
            time = dateFormat.format(file.lastModified())
            if (model.file.isFile) {
                setFlagAndIcon()
            } else {
                val list = file.list()
                // list() returns null when the folder cannot be read, which is shown as a zero
                // count rather than failing.
                count = if (list != null) "${list.size}项" else "0项"
                flag = 0
                icon = R.mipmap.ic_file_folder
            }
        }
        return model
    }

    /**
     * Does nothing when the file has disappeared since listing. flag 1 leads to the unzip prompt,
     * and every other flag is passed to FileOpener.
     */
    private fun openFile(model: HomeFileModel) {
        if (model.file.exists()) {
            if (model.flag != 1) {
                FileOpener.openFile(host, model.file)
            } else {
                showUnzipConfirm(model)
            }
        }
    }

    /**
     * Stateless dismiss action shared by every input dialog; the delete and unzip objects below do
     * the same for their dialogs.
     */
    private object RenameCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    private object DeleteCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    private object UnzipCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
