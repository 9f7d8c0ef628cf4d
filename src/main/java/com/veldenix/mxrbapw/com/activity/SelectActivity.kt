/*
 * Lets the user browse directories under ColorSource.rootPath and pick one, returning its path to
 * the caller as the "path" extra with RESULT_OK. Each listing is built by loadFiles from
 * currentFile, kept to directories whose names contain no dot, and ordered by sortModels. Tapping
 * a row pushes its position onto positions, descends into that folder and reloads. navigateUp cuts
 * the last path segment, reloads, and pops that position to restore the scroll. setupAdapter
 * initializes adapter and currentFile, so it must run before navigateUp, the title tap or
 * updateEmptyView; it runs from the permission-granted paths in init and checkPermission.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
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
import com.zenbeto.com.adapter.HomeFileAdapter
import com.veldenix.mxrbapw.com.entity.HomeFileModel
import com.veldenix.mxrbapw.com.util.ColorSource
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import lib.common.core.utils.permission.PermissionHelper
import lib.permissions.core.PermissionChecker

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import yegn.bcuhi.hus.zhaoz.R

class SelectActivity : BaseActivity() {

    /**
     * Formats lastModified as a zero-padded year-month-day string, so plain string comparison of
     * two such values matches date order at day resolution.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    // 排序方式：2 按类型标记，3 按时间，其余按名称
    private var sortType = 1

    /**
     * Set only by setupAdapter; updateEmptyView and navigateUp read it and therefore require that
     * call first.
     */
    private lateinit var adapter: HomeFileAdapter

    /**
     * Directory currently listed: setupAdapter resets it to the root, item clicks move it down one
     * level and navigateUp moves it up one; loadFiles and updateEmptyView both read it.
     */
    private lateinit var currentFile: File

    private lateinit var executor: ExecutorService


    private var list = ArrayList<HomeFileModel>()

    private var isNavigating: Boolean = false

    /**
     * 列表位置保存
     */
    private var positions: LinkedList<Int> = LinkedList()

    /**
     * Sorts in place and returns the same list. The comparator clamps the raw compareTo result to
     * -1, 0 or 1. Name order lowercases both names with the default locale, so "Music" and "music"
     * compare equal and keep their relative order, because Collections.sort is stable.
     */
    private fun sortModels(list: MutableList<HomeFileModel>): MutableList<HomeFileModel> {
        Collections.sort(list, object : Comparator<HomeFileModel> {
            override fun compare(fileModelLeft: HomeFileModel, fileModelRight: HomeFileModel): Int {
                val compareResult = if (sortType == 2) {
                    fileModelLeft.flag.compareTo(fileModelRight.flag)
                } else if (sortType == 3) {
                    fileModelLeft.time.compareTo(fileModelRight.time)
                } else {
                    fileModelLeft.fileName.lowercase(Locale.getDefault())
                        .compareTo(
                            fileModelRight.fileName.lowercase(Locale.getDefault())
                        )
                }
                return when {
                    compareResult > 0 -> 1
                    compareResult < 0 -> -1
                    else -> 0
                }
            }
        })
        return list
    }

    /**
     * Builds a sorted listing of currentFile's subdirectories. It returns an empty list when
     * currentFile is missing, is not a directory, or File.list() returns null.
     */
    private fun loadFiles(): MutableList<HomeFileModel> {
        val loadList = ArrayList<HomeFileModel>()
        if (currentFile.exists()) {
            if (currentFile.isDirectory) {
                currentFile.list()?.let { fileNames ->

                    for (fileName in fileNames) {

                        // Any name containing a dot is skipped, even a directory, which drops
                        // names with extensions and dot-prefixed entries.
                        if (fileName.contains(".").not()) {

                            // Skips names that are substrings of "Android", matched
                            // case-sensitively: "Android" and "droid" are dropped, while "android"
                            // is kept.
                            if (!"Android".contains(fileName, false)) {

                                val filePath = "${currentFile.absolutePath}/$fileName"

                                val file = File(filePath)

                                if (file.exists()) {
                                    val fileModel = createFileModel(fileName, file)

                                    // Only directories are kept; a dotless plain file such as
                                    // "README" gets a model built and is then discarded.
                                    if (fileModel.file.isFile.not()) {
                                        loadList.add(fileModel)
                                    }
                                }
                            }

                        }


                    }
                }

            }
        }

        sortModels(loadList)

        return loadList
    }

    /**
     * Fills the display fields for one entry. The folder-only fields (count, flag, icon) are set
     * just for non-files, and time is dateFormat applied to lastModified.
     */
    private fun createFileModel(fileName: String, file: File): HomeFileModel {

        return HomeFileModel().apply {
            this.fileName = fileName
            this.file = file
            this.folderPath = this.file.absolutePath
            this.time = dateFormat.format(this.file.lastModified())

            if (!this.file.isFile) {
                // Child count of the directory, e.g. 12 children gives "12项"; when list() returns
                // null the text is "0项".
                this.count = "${file.list()?.size?.toString() ?: "0"}项"
                this.flag = 0
                this.icon = R.mipmap.ic_wjj
            }

        }
    }

    /**
     * Resets to the root, builds a fresh single-select adapter from its listing, attaches it to
     * the RecyclerView and makes the title act as an up button. Calling it again starts over at
     * the root with a new adapter.
     */
    private fun setupAdapter() {
        currentFile = File(ColorSource.rootPath)
        adapter = HomeFileAdapter(loadFiles())
        adapter.setMultiSelect(false)
        adapter.setOnItemActionListener(object : HomeFileAdapter.OnItemActionListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(fileModel: HomeFileModel, position: Int) {
                // Pushed before currentFile changes, so navigateUp can pop it and scroll the
                // parent list back to this row.
                positions.addLast(position)
                findViewById<TextView>(ViewIds.title).text =
                    "返回上一级\n${fileModel.folderPath}"
                // Descends into the tapped folder; the loadFiles call below reads this new value.
                currentFile = fileModel.file

                adapter.setList(
                    loadFiles()
                )

                // Resets the scroll so the child listing starts at its top instead of keeping the
                // parent's offset.
                if (adapter.itemCount > 0) {
                    findViewById<RecyclerView>(ViewIds.recycle_view).scrollToPosition(0)
                }
                updateEmptyView()

            }

            override fun onItemLongClick(fileModel: HomeFileModel, position: Int) {

            }

        })

        findViewById<RecyclerView>(ViewIds.recycle_view).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SelectActivity.adapter
        }

        updateEmptyView()

        bindFolderLabelClick()
    }

    /**
     * 点击当前目录标签返回上一级
     */
    private fun bindFolderLabelClick() {
        // At the root navigateUp returns false and changes nothing, so a tap on the title has no
        // effect there.
        findViewById<TextView>(ViewIds.title).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    navigateUp()
                }
            }
        )
    }

    /**
     * Hides the empty view when rows exist. With no rows it shows a plain empty message at the
     * root; below the root it adds a button that calls navigateUp, since there is a parent to
     * return to.
     */
    private fun updateEmptyView() {

        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
        } else {
            if (currentFile.absolutePath == ColorSource.rootPath) {
                findViewById<QMUIEmptyView>(ViewIds.empty_view).show("空文件夹", null)
            } else {
                findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                    false,
                    "空文件夹",
                    null,
                    "返回上级目录"
                ) {
                    navigateUp()
                }
            }
        }
    }
    override fun getLayoutId() = R.layout.activity_select

    /**
     * With MANAGE_EXTERNAL_STORAGE granted, shows a loading state and then builds the list.
     * setupAdapter runs synchronously and ends in updateEmptyView, which hides or replaces that
     * loading state.
     */
    override fun checkPermission() {
        super.checkPermission()
        if (PermissionChecker.isGranted(
                activity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                true,
                "正在加载",
                null,
                null, null
            )
            setupAdapter()

        }
    }


    /**
     * Sets up the top bar and the title. It builds the list at once if either
     * MANAGE_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE is granted; if neither is, it shows a
     * prompt whose button requests MANAGE_EXTERNAL_STORAGE and builds the list on grant.
     */
    override fun init() {

        findViewById<QMUITopBarLayout>(ViewIds.top_bar_layout).run {
            setTitle("选择地址")

            addLeftBackImageButton().setOnClickListener {
                finish()
            }

        }

        findViewById<TextView>(ViewIds.title).run {
            text = ColorSource.rootPath
        }

        executor = Executors.newSingleThreadExecutor()

        if (PermissionChecker.isGranted(
                this,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            ).not() && PermissionChecker.isGranted(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).not()
        ) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                false,
                "未授予访问存储权限，无法访问本地文件", "", "去授权"
            ) {

                PermissionHelper.request(
                    this,
                    "读取手机文件",
                    object : PermissionHelper.Callback {
                        override fun onGranted() {
                            setupAdapter()
                        }

                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )

            }

        } else {

            setupAdapter()
        }

        findViewById<QMUIAlphaTextView>(ViewIds.show_sel_rb).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // Without the storage permission no list (and no adapter) exists yet.
                    val selectedFiles: MutableList<HomeFileModel>? =
                        if (this@SelectActivity::adapter.isInitialized) adapter.getSelectedModels() else null

                    // An empty or absent selection only shows a toast and keeps the screen open.
                    if (selectedFiles == null || selectedFiles.size == 0) {
                        Toast.makeText(this@SelectActivity, "请先选择", Toast.LENGTH_SHORT)
                            .show()
                    } else {

                        val intent = Intent()
                        // Only the first selected model's folderPath is handed back to the caller.
                        intent.putExtra("path", selectedFiles[0].folderPath)
                        setResult(RESULT_OK, intent)
                        finish()

                    }

                }


            }
        )



        showBannerAd(
            findViewById<FrameLayout>(ViewIds.fl_top),
            findViewById<FrameLayout>(ViewIds.fl_bottom)
        )
    }

    /**
     * Moves one level toward the root and returns true; at the root it changes nothing and returns
     * false. The parent is the path cut at its last "/", so "/x/y/z" becomes "/x/y". When that
     * parent equals the root, the title shows only the root path; otherwise it shows the "返回上一级"
     * prefix followed by the parent.
     */
    @SuppressLint("SetTextI18n")
    public fun navigateUp(): Boolean {

        if (isNavigating) {
            return true
        }

        val currentPath = currentFile.absolutePath
        val rootPath = ColorSource.rootPath

        if (currentPath != rootPath) {
            val lastSlashIndex = currentPath.lastIndexOf("/")

            val parentFolderPath = currentPath.substring(0, lastSlashIndex)

            if (parentFolderPath == rootPath) {
                findViewById<TextView>(ViewIds.title).text = rootPath
            } else {
                findViewById<TextView>(ViewIds.title).text = "返回上一级\n${parentFolderPath}"
            }

            currentFile = File(parentFolderPath)

            adapter.setList(
                loadFiles()
            )

            updateEmptyView()

            // 回到进入子目录前的列表位置
            if (positions.size > 0) {
                // positions.last() is the row tapped to enter the folder just left. It matches the
                // reloaded list as long as the parent's contents and sort order have not changed.
                findViewById<RecyclerView>(ViewIds.recycle_view).scrollToPosition(positions.last())
                // Popped after use, so each step up consumes exactly one saved position.
                positions.removeLast()
            }

            return true
        }

        return false
    }
}
