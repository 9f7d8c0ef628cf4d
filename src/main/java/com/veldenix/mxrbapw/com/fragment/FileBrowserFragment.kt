/*
 * Lists the files of one category in a RecyclerView and, depending on mode, either opens a tapped
 * file or lets the user move, delete or inspect it. The file query runs on a worker thread and
 * hands its result to the adapter on the UI thread. In mode 1, a tap on an item's action button
 * stores the item and the button in selectedModel and selectedView. runSelectedAction and the move
 * result callback both read those fields later, so that tap must come first. A move starts
 * FileSelectActivity through a launcher registered in onAttach and finishes in that launcher's
 * callback, which reads the chosen directory from the result.
 */
package com.veldenix.mxrbapw.com.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.activity.FileSelectActivity
import com.veldenix.mxrbapw.com.base.BaseFragment
import com.veldenix.mxrbapw.com.view.FileDetailsDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import app.adapter.FileSelectAdapter
import app.bean.FileBean2
import app.util.FileOpener
import app.util.FileQueryHelper
import app.util.FileUtils
import yegn.bcuhi.hus.zhaoz.R
import java.io.File
import kotlin.concurrent.thread

class FileBrowserFragment() : BaseFragment() {
    // Both values are kept in the arguments, which a fragment re-created after a restore gets back.
    constructor(categoryId: Int, mode: Int) : this() {
        arguments = Bundle().apply { putInt("categoryId", categoryId); putInt("mode", mode) }
    }
    /**
     * Read from the arguments on each access; requireArguments throws if the no-argument
     * constructor was used and no arguments were set, and a missing key reads as 0, which sends
     * loadFiles to queryFilesByCategory(0).
     */
    private val categoryId get() = requireArguments().getInt("categoryId")
    /**
     * Same source as categoryId; any value other than 1 or 2 leaves the list with no click
     * handling at all.
     */
    private val mode get() = requireArguments().getInt("mode")

    override fun getLayoutId(): Int {
        return R.layout.activity_doc_file_child
    }

    /**
     * Replaced as a whole by the worker thread in loadFiles and then given to the adapter.
     */
    var fileList = arrayListOf<FileBean2>()
    val adapter = FileSelectAdapter(arrayListOf())
    var selectedView: View? = null
    /**
     * Set only by a mode-1 tap on an action button; reading it before any such tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedModel: FileBean2
    /**
     * Null until onAttach registers it, which is why runSelectedAction checks it before launching.
     */
    private var moveLauncher: ActivityResultLauncher<Intent>? = null
    private fun loadFiles() {
        showLoadingMessage("加载中")
        // The worker thread writes fileList before posting the UI-thread block, so the adapter
        // gets the finished list.
        thread {
            // A nonzero categoryId goes to queryOfficeFilesByType and 0 goes to
            // queryFilesByCategory(0); the cast needs the helper to return an ArrayList.
            fileList = (if (categoryId != 0) {
                FileQueryHelper.getInstance(App.getContext()).queryOfficeFilesByType(categoryId)
            } else {
                FileQueryHelper.getInstance(App.getContext()).queryFilesByCategory(0)
            }) as ArrayList<FileBean2>
            // A fragment left before the query ends has no activity; the result is dropped.
            activity?.runOnUiThread {
                adapter.setNewInstance(fileList)
                adapter.setEmptyView(R.layout.empty_layout)
                dismissLoading()
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        loadFiles()
        when (mode) {
            1 -> {
                // The four action buttons and the check icon all report to the one child-click
                // listener below.
                adapter.addChildClickViewIds(
                    R.id.qtv1,
                    R.id.qtv3,
                    R.id.qtv4,
                    R.id.qtv5,
                    R.id.iv_item_home_file_check
                )
                adapter.setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.iv_item_home_file_check) {
                        // Tapping the check icon toggles a single selection: with position 3
                        // selected, tapping 3 clears it to -1, while tapping 5 moves it to 5.
                        if (adapter.selectedPosition == position) {
                            adapter.selectedPosition = -1
                        } else {
                            adapter.selectedPosition = position
                        }
                    } else {
                        // Any other listed button records the item and the button, and the
                        // button's id later picks the action.
                        selectedModel = adapter.getItem(position)
                        selectedView = view
                        requestSelectedAction()
                    }
                }
            }

            2 -> {
                // Mode 2 opens the tapped file directly, using the path of the adapter's current
                // item at that position.
                adapter.setOnItemClickListener { _, _, position ->
                    FileOpener.openFile(
                        requireContext(),
                        File(adapter.getItem(position).path)
                    )

                }
            }
        }

    }


    /**
     * Cancel only dismisses the dialog; the confirm listener is passed through as given and must
     * dismiss the dialog itself, as the delete listener does.
     */
    private fun showDeleteConfirm(listener: QMUIDialogAction.ActionListener) {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
        builder.addAction(
            "取消"
        ) { dialog, index -> dialog!!.dismiss() }
        builder.addAction("确定", listener)
        builder.show()
    }

    // Runs the action chosen for the item whose button was tapped
    override fun runSelectedAction() {
        super.runSelectedAction()
        // Clears the check-icon selection before acting on the tapped item.
        adapter.selectedPosition = -1
        when (selectedView?.id) {
            // qtv1 and qtv3 both open FileSelectActivity, and the launcher callback tells them
            // apart by selectedView, which still holds the tapped button; with no launcher
            // registered, the tap does nothing.
            R.id.qtv1 -> {
                if (moveLauncher != null) {
                    val intent = Intent(
                        activity,
                        FileSelectActivity::class.java
                    )
                    moveLauncher!!.launch(
                        intent
                    )
                }
            }

            R.id.qtv3 -> {
                if (moveLauncher != null) {
                    val intent = Intent(
                        activity,
                        FileSelectActivity::class.java
                    )
                    moveLauncher!!.launch(
                        intent
                    )
                }

            }

            R.id.qtv4 -> {
                showDeleteConfirm(object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                        // isFile picks a single-file delete, and anything else, a directory or a
                        // path that no longer exists, goes to the recursive directory delete.
                        val success = if (File(selectedModel.path).isFile) FileUtils.deleteSingleFile(
                            File(selectedModel.path).absolutePath
                        ) else FileUtils.deleteDirectory(File(selectedModel.path).absolutePath)
                        if (success) {
                            Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show()
                            // The row leaves the list only when the delete reports success, so
                            // after a failed delete it stays visible.
                            adapter.remove(selectedModel)
                        } else {
                            Toast.makeText(activity, "删除失败！", Toast.LENGTH_LONG).show()
                        }
                    }
                })

            }

            R.id.qtv5 -> {
                val dialog = FileDetailsDialog(activity)
                dialog.fileModel = selectedModel
                dialog.show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration happens in onAttach because activity-result launchers must be registered
        // before the fragment is created; the callback runs when FileSelectActivity returns.
        moveLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (Activity.RESULT_OK == result.resultCode) {
                if (result.data == null) {
                    return@registerForActivityResult
                }
                when (selectedView?.id) {
                    R.id.qtv1 -> {
                        if (result.data == null) {
                            return@registerForActivityResult
                        }
                        val data = result.data!!
                        val movePath = data.getStringExtra("movePath")
                        // A null or empty movePath shows an error toast and leaves the file where
                        // it is.
                        if (TextUtils.isEmpty(movePath)) {
                            Toast.makeText(activity, "选择目录有误！", Toast.LENGTH_LONG).show()
                            return@registerForActivityResult
                        }
                        // The file keeps its name under the chosen directory: movePath
                        // /storage/Docs and name a.pdf give /storage/Docs/a.pdf.
                        val targetPath = movePath + "/" + selectedModel.name
                        // The row is removed only after the move reports success.
                        if (FileUtils.moveFile(File(selectedModel.path), targetPath)) {
                            adapter.remove(selectedModel)
                            Toast.makeText(activity, "移动成功！", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(activity, "移动失败！", Toast.LENGTH_LONG).show()
                        }
                    }

                    // Handled exactly as qtv1, with the same extra, the same target path and the
                    // same removal.
                    R.id.qtv3 -> {
                        if (result.data == null) {
                            return@registerForActivityResult
                        }
                        val data = result.data!!
                        val movePath = data.getStringExtra("movePath")
                        if (TextUtils.isEmpty(movePath)) {
                            Toast.makeText(activity, "选择目录有误！", Toast.LENGTH_LONG).show()
                            return@registerForActivityResult
                        }
                        val targetPath = movePath + "/" + selectedModel.name
                        if (FileUtils.moveFile(File(selectedModel.path), targetPath)) {
                            adapter.remove(selectedModel)
                            Toast.makeText(activity, "移动成功！", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(activity, "移动失败！", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

}
