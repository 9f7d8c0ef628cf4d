/*
 * Lists the files of one category, lets the user check one, and on the convert button renders that
 * file's pages to bitmaps and saves them along with fileType. Both the file query and the
 * conversion run on worker threads and report back on the UI thread through the activity.
 * selectedBean is set by the check tap and is what the convert button acts on; while it is null,
 * the button only shows a toast.
 */
package com.veldenix.mxrbapw.com.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.zenbeto.com.adapter.FileChoiceAdapter
import com.veldenix.mxrbapw.com.base.BaseFragment
import app.bean.FileBean2
import app.util.FileQueryHelper
import app.util.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import yegn.bcuhi.hus.zhaoz.R
import java.io.File
import kotlin.concurrent.thread

class FileConvertFragment() : BaseFragment() {
    // Both values are kept in the arguments, which a fragment re-created after a restore gets back.
    constructor(categoryId: Int, fileType: String) : this() {
        arguments = Bundle().apply { putInt("categoryId", categoryId); putString("fileType", fileType) }
    }
    private val categoryId get() = requireArguments().getInt("categoryId")
    /**
     * The !! makes a missing fileType argument throw NullPointerException on the first read.
     */
    val fileType get() = requireArguments().getString("fileType")!!

    override fun getLayoutId(): Int {
        return R.layout.fragment_word
    }

    var fileList = arrayListOf<FileBean2>()

    val adapter = FileChoiceAdapter(arrayListOf())
    /**
     * Stays null until a check is tapped, and afterwards keeps the last tapped item, since nothing
     * here clears it.
     */
    private var selectedBean: FileBean2? = null

    private fun loadFiles() {
        showLoadingMessage("加载中")
        thread {
            // A nonzero categoryId queries by office type, while 0 falls back to
            // queryFilesByCategory(0).
            fileList = (if (categoryId != 0) {
                FileQueryHelper.getInstance(App.getContext()).queryOfficeFilesByType(categoryId)
            } else {
                FileQueryHelper.getInstance(App.getContext()).queryFilesByCategory(0)
            }) as ArrayList<FileBean2>
            // A fragment left before the query ends has no activity; the result is dropped.
            activity?.runOnUiThread {
                adapter.setNewInstance(fileList)
                adapter.setEmptyView(R.layout.empty_view)
                dismissLoading()
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        loadFiles()
        adapter.addChildClickViewIds(R.id.check)
        adapter.setOnItemChildClickListener { _, _, position ->
            selectedBean = adapter.getItem(position)
            // The adapter is told the position so it can mark the checked row, while the field
            // keeps the item itself.
            adapter.setSelectedPosition(position)
        }
        requireView().findViewById<QMUIAlphaTextView>(ViewIds.convertButton).setOnClickListener {
            if (selectedBean != null) {
                showLoadingMessage("正在转化")
                // Splits the chosen file into frames and saves them off the main thread
                thread {
                    val path = selectedBean!!.path
                    // Every rendered page is held in one list before any of them is saved.
                    val bitmaps = FileUtils.renderPages(File(path))
                    FileUtils.saveBitmaps(mContext, bitmaps, fileType)
                    // The images are saved even when the screen was left meanwhile.
                    activity?.runOnUiThread {
                        dismissLoading()
                        showToast("转化图片完成")
                    }
                }
            } else {
                showToast("请选择文件")
            }
        }
    }
}
