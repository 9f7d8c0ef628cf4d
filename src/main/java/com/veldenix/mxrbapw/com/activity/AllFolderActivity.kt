/*
 * Lets the user browse a folder tree under a root path, pick entries, and either pass the selected
 * paths to FormatZipActivity or extract a single archive with 7z. currentFile is the shared
 * cursor. setupRecycler, item clicks and navigateUp move it, loadCurrentFolder lists it into the
 * HomeFileAdapter, and updateEmptyView is then called to match the list. Entering a folder pushes
 * the tapped position onto positionStack and going up pops it, so the list scrolls back to where
 * it was. Deleting and extracting run on a single-thread executor created in init and report back
 * through runOnUiThread.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldenix.mxrbapw.com.base.BaseActivity
import com.zenbeto.com.adapter.HomeFileAdapter
import com.veldenix.mxrbapw.com.entity.Acfinish
import com.veldenix.mxrbapw.com.entity.HomeFileModel
import com.veldenix.mxrbapw.com.util.ColorSource
import com.veldenix.mxrbapw.com.util.CommandBuilder
import com.hzy.libp7zip.P7ZipApi
import app.util.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import lib.common.core.utils.permission.PermissionHelper
import lib.permissions.core.PermissionChecker

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.startActivity

import yegn.bcuhi.hus.zhaoz.R

class AllFolderActivity : BaseActivity() {
    /**
     * Replaced in init by either ColorSource.rootPath or the "path" extra. navigateUp and
     * updateEmptyView compare currentFile's absolute path against it as plain text.
     */
    private var rootPath: String? = ColorSource.rootPath
    private var atRoot = false
    /**
     * Selects the comparator key in sortModels. 2 sorts by flag, 3 by date string, and any other
     * value, including this default of 1, by lower-cased name.
     */
    private var sortType = 1
    /**
     * Formats modification times as yyyy-MM-dd, so comparing these strings in sortModels orders
     * entries by day.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Set by confirmExtract to the archive being extracted; extractOpened reads its parent and
     * file name to build the destination.
     */
    var currentModel: HomeFileModel = HomeFileModel()
    /**
     * Must be assigned by confirmExtract before extractOpened runs, since reading an unset
     * lateinit property throws.
     */
    lateinit var openedPath: String
    private var currentFile: File? = null
    /**
     * Holds one entry per folder entered: the list position that was tapped. navigateUp pops the
     * last one to scroll back.
     */
    private val positionStack = LinkedList<Int>()
    private var adapter: HomeFileAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_folder_all
    }

    /**
     * Moves currentFile one level up by cutting at the last "/". With root "/sdcard",
     * "/sdcard/Download/a" becomes "/sdcard/Download" and the header reads
     * "返回上一级\n/sdcard/Download". Returns false when already at rootPath, where nothing changes.
     */
    @SuppressLint("SetTextI18n")
    fun navigateUp(): Boolean {
        if (atRoot) {
            return true
        }
        val path = currentFile!!.absolutePath
        if (path != rootPath) {
            val parentPath = path.substring(0, path.lastIndexOf("/"))
            if (parentPath == rootPath) {
                findViewById<TextView>(R.id.tv_home_folder).text = rootPath
            }
            else{
                findViewById<TextView>(R.id.tv_home_folder).text = "返回上一级\n$parentPath"
            }
            currentFile = File(parentPath)
            adapter!!.setList(loadCurrentFolder())
            updateEmptyView()
            // Restores the scroll position saved when the child folder was entered; an empty stack
            // leaves the scroll as it is.
            if (positionStack.size > 0) {
                findViewById<RecyclerView>(R.id.recycler_home).scrollToPosition(positionStack.last)
                positionStack.removeLast()
            }
            return true
        }
        return false
    }
    /**
     * Rebuilds the whole list from rootPath, so navigation depth and selection are lost. It only
     * does so when MANAGE_EXTERNAL_STORAGE is granted, whereas init also accepts
     * WRITE_EXTERNAL_STORAGE.
     */
    override fun refresh() {
        super.refresh()
        if (PermissionChecker.isGranted(
                activity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            findViewById<QMUIEmptyView>(R.id.kongjian).show(true, "正在加载", null, null, null)
            setupRecycler()
        }
    }
    /**
     * Closes this screen whenever an Acfinish event is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun acClose(ac:Acfinish){
        finish()
    }
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("选择压缩文件")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        val openFlag = intent.getIntExtra("flag", 0)
        // Flags 0 and 1 (0 is also the value when the extra is missing) browse from
        // ColorSource.rootPath. Any other flag uses the caller's "path" extra, which may be null.
        rootPath = if(openFlag == 0 || openFlag == 1) {
            ColorSource.rootPath
        } else {
            intent.getStringExtra("path")
        }
        findViewById<TextView>(R.id.tv_home_folder).text = rootPath

        // Created before any list is built, because the delete and extract handlers call
        // executor!! and would throw if it were still null.
        executor = Executors.newSingleThreadExecutor()
        if (PermissionChecker.isGranted(
                this,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            ) ||
            PermissionChecker.isGranted(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // 有权限
            setupRecycler()
        } else {
            // 未授权
            findViewById<QMUIEmptyView>(R.id.kongjian).show(
                false,
                "未授予访问存储权限，无法访问本地文件",
                "",
                "去授权",
                View.OnClickListener {
                PermissionHelper.request(
                    this@AllFolderActivity,
                    "读取手机文件",
                    object : PermissionHelper.Callback {
                        override fun onGranted() {
                            setupRecycler()
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            })
        }
        // Sends the selection to FormatZipActivity as one string joined by "' '". For example,
        // "/a/x.txt" and "/a/y.txt" become "/a/x.txt' '/a/y.txt", with size 2 and a save path
        // derived from the first selected item.
        findViewById<QMUIAlphaTextView>(R.id.btn_seach).setOnClickListener {
            val modelList = adapter?.selectedModels
            if (modelList.isNullOrEmpty()) {
                Toast.makeText(this, "请先选择", Toast.LENGTH_SHORT).show()
            } else {
                var paths: String? = null
                for (model in modelList) {
                    paths = if (TextUtils.isEmpty(paths)) {
                        model.folderPath
                    } else {
                        paths +"' '" + model.folderPath
                    }
                }
                this.startActivity<FormatZipActivity>(
                    "path" to (paths ?: ""),
                    "size" to modelList.size,
                    "savepath" to ColorSource.getSavePath(modelList[0].folderPath)
                )
            }
        }
        showBannerAd(findViewById<FrameLayout>(R.id.fl_container), findViewById(R.id.fl_banner_container))
    }
    private val selectedModels: MutableList<HomeFileModel> = ArrayList()
    private var executor: ExecutorService? = null
    /**
     * Shared by the move, copy and delete buttons, and tells them apart by comparing v with each
     * view. Move only snapshots the adapter's selection into selectedModels; delete asks for
     * confirmation first.
     */
    private val operateClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val checkModels = adapter?.selectedModels ?: return
            if (checkModels.size == 0) {
                Toast.makeText(activity, "您还未选择文件或文件夹！", Toast.LENGTH_LONG).show()
                return
            }
            if (v == findViewById<ImageView>(R.id.btn_move)) {
                selectedModels.clear()
                selectedModels.addAll(checkModels)
            } else if (v == findViewById<ImageView>(R.id.btn_delete)) {
                showDeleteConfirm(QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    showLoading("正在删除...")
                    // Deletes on the executor with a copy of the selection; the list changes on the
                    // UI thread.
                    val models = ArrayList(checkModels)
                    // Deletes in selection order and stops at the first failure. Items before that
                    // failure are already gone from disk and list, the rest stay, and the closing
                    // toast reports the last result.
                    executor!!.execute {
                        var success = true
                        for (model in models) {
                            success = if (model.file.isFile) {
                                FileUtils.deleteFile(model.file.absolutePath)
                            } else {
                                FileUtils.deleteDirectory(model.file.absolutePath)
                            }
                            // 删除失败时停止处理剩余的选中项
                            if (!success) {
                                break
                            }
                            runOnUiThread {
                                adapter!!.remove(model)
                                // A deleted item leaves the selection, so a later 压缩 skips it.
                                adapter!!.selectedModels.remove(model)
                                updateEmptyView()
                            }
                        }
                        runOnUiThread {
                            Toast.makeText(
                                activity,
                                if (success) "删除成功！" else "删除失败（部分或全部）！",
                                Toast.LENGTH_LONG
                            ).show()
                            hideLoading()
                        }
                    }
                })
            }
        }
    }
    /**
     * 取消 only dismisses the dialog; the given listener runs for 确定.
     */
    private fun showDeleteConfirm(listener: QMUIDialogAction.ActionListener) {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
        builder.addAction("取消", CancelClickListener)
        builder.addAction("确定", listener).show()
    }
    @SuppressLint("SetTextI18n")
    private fun setupRecycler() {
        currentFile = File(rootPath)
        findViewById<TextView>(R.id.tv_home_folder).text = rootPath
        val models: List<HomeFileModel> = loadCurrentFolder()
        adapter = HomeFileAdapter(models)
        adapter!!.setOnItemActionListener(object : HomeFileAdapter.OnItemActionListener{
                override fun onItemClick(model: HomeFileModel, position: Int) {
                    // Flag 0 marks a folder, as set in createFileModel. The folder is entered, the
                    // selection cleared and the list scrolled to the top; any other flag goes to
                    // openFile.
                    if (model.flag == 0) {
                        positionStack.addLast(position)
                        findViewById<TextView>(R.id.tv_home_folder).text = "返回上一级\n" + model.folderPath
                        currentFile = model.file
                        adapter!!.setList(loadCurrentFolder())
                        adapter!!.clearSelection()
                        if (adapter!!.itemCount > 0) {
                            findViewById<RecyclerView>(R.id.recycler_home).scrollToPosition(0)
                        }
                        updateEmptyView()
                    } else {
                        openFile(model)
                    }
                }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {
            }
        })
        val llm = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycler_home).layoutManager = llm
        findViewById<RecyclerView>(R.id.recycler_home).adapter = adapter
        updateEmptyView()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_home_folder).setOnClickListener { navigateUp() }
        findViewById<ImageView>(R.id.btn_move).setOnClickListener(operateClickListener)
        findViewById<ImageView>(R.id.btn_copy).setOnClickListener(operateClickListener)
        findViewById<ImageView>(R.id.btn_delete).setOnClickListener(operateClickListener)
    }

    /**
     * At the root the empty view shows only a message; in a subfolder it also offers a button that
     * calls navigateUp.
     */
    private fun updateEmptyView() {
        // 根据 adapter size 显示 / 隐藏空视图
        if (adapter!!.itemCount > 0) {
            findViewById<QMUIEmptyView>(R.id.kongjian).hide()
        } else {
            val path = currentFile!!.absolutePath
            if (path == rootPath) {
                findViewById<QMUIEmptyView>(R.id.kongjian).show("空文件夹", null)
            } else {
                findViewById<QMUIEmptyView>(R.id.kongjian).show(false, "空文件夹", null, "返回上级目录",
                    { navigateUp() })
            }
        }
    }

    /**
     * Does nothing if the file no longer exists or its flag is not 1; flag 1 items get the extract
     * confirmation.
     */
    private fun openFile(model: HomeFileModel) {
        if(model.file.exists()){
            try{
                    if(model.flag == 1) {
                        confirmExtract(model)
                    }
            }catch (e:Exception){
                e.printStackTrace()
                showTip(
                    findViewById(R.id.tv_home_folder),
                    "未找到能打开当前文件的程序！"
                )
            }
        }
    }

    /**
     * Folders get flag 0, the folder icon and a count such as "3项", and a folder whose listing
     * fails shows "0项". Files take their flag and icon from setFlagAndIcon.
     */
    private fun createFileModel(fileName: String, file: File): HomeFileModel {
        val model = HomeFileModel()
        model.fileName = fileName
        model.file = file
        model.folderPath = file.absolutePath
        model.time = dateFormat.format(model.file.lastModified())

        if (model.file.isFile) {
            model.setFlagAndIcon()
        } else {
            // 文件夹：显示其中的条目数量
            val folderList = model.file.list()
            if (null != folderList) {
                model.count = folderList.size.toString() + "项"
            } else {
                model.count = "0项"
            }
            model.flag = 0
            model.icon = R.mipmap.ic_wjj
        }
        return model
    }

    /**
     * Returns an empty list when currentFile is missing, is not a directory or cannot be listed.
     * Otherwise it returns the visible children, sorted.
     */
    private fun loadCurrentFolder(): MutableList<HomeFileModel> {
        val modelList = ArrayList<HomeFileModel>()
        if (!currentFile!!.exists()) {
            return modelList
        }
        if (!currentFile!!.isDirectory) {
            return modelList
        }
        val fileNames = currentFile!!.list() ?: return modelList

        for (fileName in fileNames) {
            // Skips names starting with ".", and a child named exactly "Android". The match is
            // case-sensitive, so "android" is still shown.
            if (fileName.startsWith(".")) continue
            if ("Android".equals(fileName, ignoreCase = false)) continue
            val child =
                File(currentFile!!.absolutePath + "/" + fileName)
            // Drops children that disappear between the listing and this check.
            if (child.exists()) {
                val model = createFileModel(fileName, child)
                modelList.add(model)
            }
        }
        return sortModels(modelList)
    }

    /**
     * Sorts the given list in place and returns that same list. Each comparison is reduced to -1,
     * 0 or 1.
     */
    private fun sortModels(models: MutableList<HomeFileModel>): MutableList<HomeFileModel> {
        Collections.sort(
            models,
            object : java.util.Comparator<HomeFileModel> {
                override fun compare(m1: HomeFileModel?, m2: HomeFileModel?): Int {
                    val value: Int
                    when (sortType) {
                        2 ->                             // flag 排序
                            value = m1!!.flag.compareTo(m2!!.flag)
                        3 -> value = m1!!.time.compareTo(m2!!.time)
                        else -> value = m1!!.fileName.lowercase(Locale.getDefault())
                            .compareTo(m2!!.fileName.lowercase(Locale.getDefault()))
                    }
                    return if (value > 0) 1 else (if (value < 0) -1 else 0) // 升序
                }
            })
        return models
    }
    /**
     * 是 stores the model and its path before extracting, which extractOpened depends on; 否 just
     * closes the dialog.
     */
    private fun confirmExtract(model: HomeFileModel) {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("是否需要解压此文件？")
        builder.addAction("否", NoClickListener)
        builder.addAction("是") { dialog, index ->
            currentModel = model
            dialog.dismiss()
            openedPath = model.folderPath
            extractOpened()
        }.show()
    }

    // 7z extracts openedPath into a sibling folder named after it: "/x/data.zip" goes to "/x/data"
    private fun extractOpened() {
        showLoading("正在解压...")
        // A name with several dots loses only its last suffix, so "a.tar.gz" goes to "/x/a.tar". A
        // name without a dot keeps its full name.
        val destPath = currentModel.file.parent!! + "/" + currentModel.fileName.substringBeforeLast(".")
        executor!!.execute {
            // Exit code 0 from the 7z command counts as success; any other code is a failure.
            val success = P7ZipApi.executeCommand(CommandBuilder.extractCommand(openedPath, destPath)) == 0
            runOnUiThread {
                Toast.makeText(activity, if (success) "解压成功！" else "解压失败", Toast.LENGTH_LONG).show()
                // Reloads the folder so the newly extracted folder appears in the list.
                adapter!!.setList(loadCurrentFolder())
                updateEmptyView()
                hideLoading()
            }
        }
    }
}
