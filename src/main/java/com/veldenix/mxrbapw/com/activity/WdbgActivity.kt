/*
 * Lists the .xls files in the app's Excel folder, shows them in a RecyclerView, and lets the user
 * open, rename, delete or share each one. init reads the folder once. Each later rename or delete
 * changes both the file on disk and the matching adapter item, so the list is never reloaded from
 * disk. Tapping a row's R.id.morecz view opens an EditDialog whose three callbacks lead to the
 * rename dialog, the delete confirmation or FileUtils.share. Tapping the row itself starts
 * ModifyExcelActivity with that Main1Model passed as "data".
 */
package com.veldenix.mxrbapw.com.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbeto.com.adapter.ModelAdapter
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.Main1Model
import app.util.FileUtils
import com.veldenix.mxrbapw.com.view.EditDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import org.jetbrains.anko.startActivity
import java.io.File
import yegn.bcuhi.hus.zhaoz.R

@Suppress("UNCHECKED_CAST")
class WdbgActivity : BaseActivity() {
    /**
     * Starts empty and is filled in init. The rename and delete handlers then change its items in
     * place.
     */
    val adapter = ModelAdapter(arrayListOf())


    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("我的表格")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        val list = loadModels()
        // This cast is unchecked, hence the @Suppress. The list holds only Main1Model, so the
        // later getItem casts to Main1Model hold.
        adapter.setNewInstance(list as MutableList<Any>)
        findViewById<RecyclerView>(ViewIds.rv1).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        // The child-click listener below fires only for views registered here.
        adapter.addChildClickViewIds(R.id.morecz)
        // position is captured when the menu opens, and each option looks the item up again only
        // when it is clicked.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            EditDialog.showdialog(activity, object : EditDialog.OnClickBottomListener {
                override fun onRenameClick() {
                    showRenameDialog(baseQuickAdapter.getItem(position) as Main1Model, position)
                }

                override fun ondelClick() {
                    showDeleteDialog(baseQuickAdapter.getItem(position) as Main1Model)
                }

                override fun onshareClick() {
                    FileUtils.share(activity, (baseQuickAdapter.getItem(position) as Main1Model).path)
                }

            })
        }


        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            startActivity<ModifyExcelActivity>("data" to baseQuickAdapter.getItem(position))
        }


    }

    // Collects the .xls files of the app's folder, named without their extension
    private fun loadModels(): ArrayList<Main1Model> {
        val list = arrayListOf<Main1Model>()
        val folderPath = App.getContext().getExcelDir()
        // listFiles returns null when the path is not a readable directory, and the safe call then
        // leaves the list empty.
        val files = File(folderPath).listFiles()
        files?.forEach {
            // endsWith is case-sensitive, so ".xlsx" and ".XLS" files are skipped. For example,
            // "report.xls" gets the name "report".
            if (it.name.endsWith(".xls"))
                list.add(Main1Model(it.absolutePath, it.name.substring(0, it.name.lastIndexOf("."))))
        }
        return list
    }

    override fun getLayoutId(): Int = R.layout.activity_wdbg


    private fun showRenameDialog(model: Main1Model, position: Int) {
        val dialog = Dialog(mContext, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_input3)
        dialog.findViewById<TextView>(ViewIds.tv_title).text = "重命名"
        dialog.findViewById<EditText>(ViewIds.et_content).hint = "请输入表格名"
        dialog.findViewById<EditText>(ViewIds.et_content).setText(model.name)
        dialog.findViewById<QMUIAlphaTextView>(ViewIds.tv_cancel)
                .setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<QMUIAlphaTextView>(ViewIds.tv_confirm).setOnClickListener {
            val text = dialog.findViewById<EditText>(ViewIds.et_content).text.toString()
            // Empty input keeps the dialog open and shows a toast. Whitespace-only text is not
            // empty, so it passes.
            if (!TextUtils.isEmpty(text)) {
                dialog.dismiss()
                // Builds the new path from the typed name, e.g. "budget" becomes
                // "<excelDir>/budget.xls". The model then takes this path and name, so later
                // share, delete and open calls use the new file.
                val toPath = App.getContext().getExcelDir() + "/$text.xls"
                FileUtils.renameFile(model.path, toPath)
                model.path = toPath
                model.name = text
                adapter.notifyItemChanged(position)
                showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "修改成功")
            } else Toast.makeText(this@WdbgActivity, "请输入表格名！", Toast.LENGTH_SHORT).show()
        }
        dialog.show()
        // The keyboard is requested after show() so the field is already attached to a window.
        com.qmuiteam.qmui.util.QMUIKeyboardHelper.showKeyboard(dialog.findViewById<EditText>(ViewIds.et_content), true)
    }

    /**
     * Closes the given dialog on click and is used for the rename dialog's cancel button.
     */
    private class DismissClickListener internal constructor(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }


    private fun showDeleteDialog(model: Main1Model) {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("确定删除${model.name}?")
        builder.addAction("取消", DismissListener)
        builder.addAction("确定", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                // The file is deleted first, and the item is then removed from the adapter by
                // object rather than by position.
                FileUtils.deleteFile(model.path)
                dialog.dismiss()
                adapter.remove(model)
            }
        })
        builder.show()
    }

    /**
     * One stateless listener is shared by every delete dialog's cancel action.
     */
    private object DismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

}
