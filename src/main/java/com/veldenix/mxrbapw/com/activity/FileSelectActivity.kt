/*
 * Lets the user browse the folders under the external storage root and pick one, then returns that
 * folder's path to the caller as the "movePath" result extra. Once a storage permission is held,
 * setupFileList builds a single-select adapter from listCurrentFiles. listCurrentFiles reads
 * currentFile, drops hidden names, "Android" and plain files, and sorts the rest by sortMode.
 * Tapping a folder pushes its list index onto positions and descends into it; navigateUp cuts off
 * the last path segment, reloads, and pops that index to restore the scroll position. Views are
 * looked up through findCachedView, so each id is resolved only once.
 */
package com.veldenix.mxrbapw.com.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import lib.common.core.utils.permission.PermissionHelper

import lib.permissions.core.PermissionChecker

import app.adapter.FileCheckAdapter
import app.bean.FileItem
import app.util.StoragePaths

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import yegn.bcuhi.hus.zhaoz.R

class FileSelectActivity : BaseActivity() {
    private lateinit var currentFile: File
    private lateinit var adapter: FileCheckAdapter
    /**
     * Filled lazily by findCachedView and keyed by view id.
     */
    private val viewCache = HashMap<Int, View>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val fileList = ArrayList<FileItem>()
    /**
     * Stack of the list indexes tapped on the way down: onItemClick pushes one entry for each
     * level entered, and navigateUp pops one.
     */
    private val positions = LinkedList<Int>()
    /**
     * Read by sortFiles; the value 1 falls to the name-order branch, since only 2 and 3 are
     * handled separately.
     */
    private var sortMode = 1
    private var isNavigating = false
    private lateinit var executor: ExecutorService

    override fun getLayoutId(): Int {
        return R.layout.activity_doc_select_file_child
    }

    /**
     * Rebuilds the list from the storage root whenever either storage permission is held, so the
     * folder the user had reached is reset to the root.
     */
    override fun refreshData() {
        super.refreshData()
        if (PermissionChecker.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE") || PermissionChecker.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            (findCachedView(ViewIds.empty_view) as QMUIEmptyView).show(true, "正在加载", null, null, null)
            setupFileList()
        }
    }

    override fun init() {
        (findCachedView(ViewIds.topbar) as QMUITopBarLayout).setTitle("选择地址")
        (findCachedView(ViewIds.topbar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        (findCachedView(ViewIds.tv_home_folder) as TextView).text = StoragePaths.externalStoragePath
        executor = Executors.newSingleThreadExecutor()
        (findCachedView(ViewIds.btn_confirm) as QMUIAlphaTextView).setOnClickListener {
            // Without the storage permission no list (and no adapter) exists yet.
            val selectList = if (::adapter.isInitialized) adapter.selectedItems else null
            if (selectList == null || selectList.size == 0) {
                Toast.makeText(this@FileSelectActivity, "请先选择", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val data = Intent()
            // Only the first selected item is used; setupFileList puts the adapter in
            // single-select mode.
            data.putExtra("movePath", selectList[0].path)
            setResult(RESULT_OK, data)
            finish()
        }

        if (PermissionChecker.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE") || PermissionChecker.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            setupFileList()
        } else {
            (findCachedView(ViewIds.empty_view) as QMUIEmptyView).show(false, "该功能需要存储权限来读取手机文件", "", "点击申请权限",
            View.OnClickListener {
                // Only MANAGE_EXTERNAL_STORAGE is requested here, and only the granted case is
                // handled, by building the list.
                PermissionHelper.request(this@FileSelectActivity, "读取手机文件", object : PermissionHelper.Callback {
                    override fun onGranted() {
                        setupFileList()
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")
            })
        }
        showBannerAd(findCachedView(ViewIds.banner_container) as FrameLayout, findCachedView(ViewIds.feed_container) as FrameLayout)
    }



    /**
     * Each call starts again at the storage root, replaces any previous adapter, and wires the
     * recycler view and the back-label click.
     */
    private fun setupFileList() {
        currentFile = File(StoragePaths.externalStoragePath)
        adapter = FileCheckAdapter(listCurrentFiles())
        adapter.setSingleSelect(true)
        adapter.setOnItemActionListener(object : FileCheckAdapter.OnItemActionListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(model: FileItem, position: Int) {
                // The tapped index is recorded before the list is replaced, so navigateUp can
                // scroll back to it later.
                positions.addLast(position)
                (findCachedView(ViewIds.tv_home_folder) as TextView).text = "返回上一级\n${model.path}"
                // model.file is always a folder here, because listCurrentFiles keeps only entries
                // that are not files.
                currentFile = model.file
                adapter.setList(listCurrentFiles())
                // scrollToPosition gets position 0 only when the new list has an item.
                if (adapter.itemCount > 0) {
                    (findCachedView(ViewIds.recycler_home) as RecyclerView).scrollToPosition(0)
                }
                updateEmptyView()
            }

            override fun onItemLongClick(model: FileItem, position: Int) {}
        })
        val layoutManager = LinearLayoutManager(activity)
        (findCachedView(ViewIds.recycler_home) as RecyclerView).layoutManager = layoutManager
        (findCachedView(ViewIds.recycler_home) as RecyclerView).adapter = adapter
        updateEmptyView()
        bindBackClick()
    }

    /**
     * getOrPut calls findViewById only on the first request for an id; later calls return the
     * cached view.
     */
    fun findCachedView(viewId: Int): View {
        return viewCache.getOrPut(viewId) {
            findViewById(viewId)
        }
    }

    private fun bindBackClick() {
        (findCachedView(ViewIds.tv_home_folder) as TextView).setOnClickListener {
            navigateUp()
        }
    }

    // Goes to the parent folder; returns false when already at the storage root.
    @SuppressLint("SetTextI18n")
    fun navigateUp(): Boolean {
        if (isNavigating) {
            return true
        }
        // The root check compares exact strings, so currentPath must match externalStoragePath
        // character for character.
        val currentPath = currentFile.absolutePath
        val rootPath = StoragePaths.externalStoragePath
        if (currentPath == rootPath) {
            return false
        }

        // For example, "<root>/A/B" has its last slash just before "B", so newPath becomes
        // "<root>/A".
        val lastSlashIndex = currentPath.lastIndexOf("/")
        val newPath = currentPath.substring(0, lastSlashIndex)
        // At the root the label shows only the bare path, the same text init sets.
        if (newPath == rootPath) {
            (findCachedView(ViewIds.tv_home_folder) as TextView).text = rootPath
        } else {
            (findCachedView(ViewIds.tv_home_folder) as TextView).text = "返回上一级\n${newPath}"
        }

        currentFile = File(newPath)
        adapter.setList(listCurrentFiles())
        updateEmptyView()

        // Pops the index pushed when this folder was entered and scrolls to it. This runs after
        // setList so the index refers to the parent's list.
        if (positions.size > 0) {
            (findCachedView(ViewIds.recycler_home) as RecyclerView).scrollToPosition(positions.last)
            positions.removeLast()
        }
        return true
    }

    private fun updateEmptyView() {
        // Must run after every setList, because it reads the adapter's current item count.
        if (adapter.itemCount > 0) {
            (findCachedView(ViewIds.empty_view) as QMUIEmptyView).hide()
        } else {
            // The root has no parent to go back to, so its empty view shows no button.
            if (currentFile.absolutePath == StoragePaths.externalStoragePath) {
                (findCachedView(ViewIds.empty_view) as QMUIEmptyView).show("空文件夹", null)
            } else {
                (findCachedView(ViewIds.empty_view) as QMUIEmptyView).show(false, "空文件夹", null, "返回上级目录", View.OnClickListener {
                    navigateUp()
                })
            }
        }
    }

    // Lists only the folders of the current directory, skipping hidden ones and "Android".
    private fun listCurrentFiles(): List<FileItem> {
        val list = ArrayList<FileItem>()

        // A missing path, or one that is not a folder, gives an empty list instead of an error.
        if (!currentFile.exists() || !currentFile.isDirectory) {
            return list
        }

        // File.list() returns null for an unreadable folder, and in that case nothing is added.
        currentFile.list()?.forEach { fileName ->
            if (!fileName.startsWith(".") && "Android" != fileName) {
                val file = File("${currentFile.absolutePath}/$fileName")
                if (file.exists()) {
                    val fileItem = createFileModel(fileName, file)
                    // createFileModel sets summary, type and icon only for entries that are not
                    // files, so every item kept here has them.
                    if (!fileItem.file.isFile) {
                        list.add(fileItem)
                    }
                }
            }
        }
        return sortFiles(list)
    }

    // Sort mode 3 orders by time, 2 by type, anything else by lower-cased name.
    private fun sortFiles(files: MutableList<FileItem>): MutableList<FileItem> {
        return files.also {
            // sortWith sorts the list in place and is stable, so the same list object is returned
            // and equal items keep their listing order.
            it.sortWith { o1, o2 ->
                val comparison = when (sortMode) {
                    // date is a "yyyy-MM-dd" string, so string order is date order. Folders
                    // changed on the same day compare equal.
                    3 -> o1.date.compareTo(o2.date)
                    2 -> o1.type.compareTo(o2.type)
                    else -> o1.title.lowercase(Locale.getDefault()).compareTo(o2.title.lowercase(Locale.getDefault()))
                }
                when {
                    // Reduces the raw comparison to exactly -1, 0 or 1.
                    comparison > 0 -> 1
                    comparison < 0 -> -1
                    else -> 0
                }
            }
        }
    }

    private fun createFileModel(fileName: String, file: File): FileItem {
        val model = FileItem()
        model.title = fileName
        model.file = file
        model.path = model.file.absolutePath
        // Keeps only the day, and this string is what sortMode 3 compares.
        model.date = dateFormat.format(model.file.lastModified())
        if (!model.file.isFile) {
            val files = model.file.list()
            // The count covers every entry in the folder, hidden ones and files included; for
            // example, a folder holding five entries shows "5项", and one whose list() returns null
            // shows "0项".
            model.summary = if (files != null) "${files.size}项" else "0项"
            // Every listed item gets type 0, so sort mode 2 finds them all equal and leaves them
            // in listing order.
            model.type = 0
            model.iconRes = R.mipmap.file_ic_wjj
        }
        return model
    }
}
