/*
 * Shows an editable spreadsheet in an ExcelTable and lets the user select a cell, edit its text
 * and styles, and save the sheet as an .xls file under the app's save path. The table is filled
 * from built-in default data, or from the file path in a Main1Model passed as the "data" extra.
 * Tapping a cell loads its style into the bottom controls and makes it currentModel. The text bar,
 * checkboxes, colour lists, typeface list and size picker then write back into that model and
 * redraw the table. Saving goes through showSaveDialog (posted from onAfterLayout), which reads
 * exitAfterSave and openedModel to decide whether to ask for a name and whether to close
 * afterwards.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.zenbeto.com.adapter.ColorToolAdapter
import com.veldenix.mxrbapw.com.adapter.TypefaceAdapter
import com.veldenix.mxrbapw.com.entity.ExcelModel
import com.veldenix.mxrbapw.com.entity.Main1Model
import com.veldenix.mxrbapw.com.view.Editbgdialog
import com.veldenix.mxrbapw.com.view.excel.ExcelTable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import editor.color.ColorItem
import java.io.File
import kotlin.concurrent.thread
import yegn.bcuhi.hus.zhaoz.R

class ModifyExcelActivity : BaseActivity() {
    private var typefaceAdapter: TypefaceAdapter? = null
    private var textColorAdapter: ColorToolAdapter? = null
    private var bgColorAdapter: ColorToolAdapter? = null
    private var saveSheet: BottomSheetDialog? = null
    private var saveDialog: Dialog? = null
    /**
     * Set to false by the top-bar save button and to true by the save option of the exit sheet. It
     * reaches saveExcel as goback, so only a save started from the exit sheet finishes the
     * activity once the save succeeds.
     */
    private var exitAfterSave = false

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_excel
    }

    override fun onAfterLayout() {
        super.onAfterLayout()
        // The lambda reads exitAfterSave when it runs, not when it is posted, so it sees whichever
        // value the button that started the save flow last set.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post { showSaveDialog(exitAfterSave) }
    }

    /**
     * The table listener set in bindTableAndLoad dereferences textColorAdapter and bgColorAdapter
     * with !!. Those adapters are created later, in bindToolbar, which works only because cell
     * taps can happen only after init has returned.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addRightImageButton(R.mipmap.ex_finish, R.id.top_bar_right_image)
            .setOnClickListener { onExitClick() }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addLeftImageButton(R.mipmap.ex_save, R.id.top_bar_left_image)
            .setOnClickListener {
                // A save from the top bar keeps the editor open afterwards, unlike a save chosen
                // from the exit sheet.
                exitAfterSave = false
                // startAction runs only from onGranted, so without the storage permission nothing
                // is saved and no name dialog appears.
                lib.common.core.utils.permission.PermissionHelper.request(
                    activity, "表格保存", object : lib.common.core.utils.permission.PermissionHelper.Callback {
                        override fun onGranted() {
                            startAction()
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        bindTableAndLoad()
        bindContentEditor()
        bindToolbar()
    }

    private fun bindTableAndLoad() {
        // A second tap on the cell that is already selected opens the copy/cut/delete/paste menu
        // instead of reloading its style.
        findViewById<ExcelTable>(ViewIds.excel_table).setOnItemClickListener { model ->
            if (this.currentModel == model) {
                showEditMenu()
                return@setOnItemClickListener
            }
            // currentModel is cleared before the controls are updated because setting isChecked
            // fires the checkbox listeners, which write through currentModel. Without this, the
            // new cell's flags would be written into the previously selected cell.
            this.currentModel = null
            typefaceAdapter?.selectItem(model!!.textTypeface)
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_text_size).text =
                model!!.textSize.toString()
            findViewById<CheckBox>(ViewIds.cb_text_b).isChecked = model.isBold
            findViewById<CheckBox>(ViewIds.cb_text_i).isChecked = model.isItalic
            findViewById<CheckBox>(ViewIds.cb_text_u).isChecked = model.isUnderlineText
            textColorAdapter!!.selectItem(model.textColor)
            bgColorAdapter!!.selectItem(model.bgColor)
            this.currentModel = model
            findViewById<EditText>(ViewIds.et_content).setText(model.content)
            // Puts the cursor after the last character; model.content must be non-null here or the
            // !! throws.
            findViewById<EditText>(ViewIds.et_content).setSelection(model.content!!.length)
        }
        // With no "data" extra, the default sheet is shown at once. Otherwise the file is read on
        // a worker thread while a loading indicator is shown.
        if (!intent.hasExtra("data")) {
            findViewById<ExcelTable>(ViewIds.excel_table).loadDefaultData()
            findViewById<ExcelTable>(ViewIds.excel_table).showData()
        } else {
            val data: Main1Model? = intent.getParcelableExtra("data")
            // Remembering the opened file lets later saves reuse its name without asking for one.
            openedModel = data
            showLoading("加载中...")
            // loadFileData runs off the UI thread, while showData and hideLoading go back to it
            // through runOnUiThread. If the extra parses to null, no file is read but showData
            // still runs.
            thread {
                data?.let { findViewById<ExcelTable>(ViewIds.excel_table).loadFileData(it.path) }
                runOnUiThread{
                    hideLoading()
                    findViewById<ExcelTable>(ViewIds.excel_table).showData()
                }
            }
        }
    }

    private fun bindContentEditor() {
        //监听软键盘打开关闭
        QMUIKeyboardHelper.setVisibilityEventListener(this) { visible: Boolean, height: Int ->
            findViewById<ConstraintLayout>(ViewIds.cl_input)
                .visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<ConstraintLayout>(ViewIds.bj)
                .visibility = if (visible) View.GONE else View.VISIBLE
            false
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_confirm)
            .setOnClickListener {
                val content =
                    findViewById<EditText>(ViewIds.et_content).text.toString()

                // Text is written only when a cell is selected and the text has changed;
                // invalidate redraws the table and refreshTable then reports the data change.
                if (currentModel != null && content != currentModel!!.content) {
                    currentModel?.content = content
                    findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                    refreshTable()
                }
            }
    }

    private fun bindToolbar() {
        //显示工具栏
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_tools)
            .setOnClickListener {
                // The tools panel and bj take turns on screen: opening tools hides bj, and the
                // close button below reverses it.
                findViewById<ConstraintLayout>(ViewIds.cl_tools)
                    .visibility = View.VISIBLE
                findViewById<ConstraintLayout>(ViewIds.bj)
                    .visibility = View.GONE
            }
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_input)
            .setOnClickListener {
                QMUIKeyboardHelper.showKeyboard(findViewById(ViewIds.et_content),false)
            }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_close_tools)
            .setOnClickListener {
                findViewById<
                        ConstraintLayout>(ViewIds.cl_tools)
                    .visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.bj)
                    .visibility = View.VISIBLE
            }
        // Hides the tools panel before opening the keyboard; the keyboard listener then shows
        // cl_input and keeps bj hidden.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_tools_input)
            .setOnClickListener {
                findViewById<ConstraintLayout>(ViewIds.cl_tools)
                    .visibility = View.GONE
                QMUIKeyboardHelper.showKeyboard(findViewById(ViewIds.et_content),false)

            }
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_text_size)
            .setOnClickListener{
                showFontSizePicker()
            }

        // Each style checkbox writes to the selected cell, if there is one, and redraws only when
        // that cell has text, since a style on empty text draws nothing different.
        findViewById<CheckBox>(ViewIds.cb_text_b).setOnCheckedChangeListener { _, isChecked ->
            currentModel?.isBold = isChecked
            if (!currentModel?.content
                    .isNullOrEmpty()
            ) findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
        }

        findViewById<CheckBox>(ViewIds.cb_text_i).setOnCheckedChangeListener { _, isChecked ->
            currentModel?.isItalic = isChecked
            if (!currentModel?.content
                    .isNullOrEmpty()
            ) findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
        }

        findViewById<CheckBox>(ViewIds.cb_text_u).setOnCheckedChangeListener { _, isChecked ->
            currentModel?.isUnderlineText = isChecked
            if (!currentModel?.content
                    .isNullOrEmpty()
            ) findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
        }
        // A click position indexes straight into this list, so it must stay the same list that is
        // handed to textColorAdapter below.
        val textColorData =  arrayListOf(
            ColorItem.BLACK, ColorItem.GREY_50_PERCENT, ColorItem.GREY_25_PERCENT,
            ColorItem.RED, ColorItem.ORANGE, ColorItem.YELLOW, ColorItem.GREEN,
            ColorItem.WHITE, ColorItem.TURQUOISE, ColorItem.BLUE, ColorItem.DARK_BLUE,
            ColorItem.VIOLET, ColorItem.PINK, ColorItem.BROWN
        )
        textColorAdapter = ColorToolAdapter(
            textColorData,
            0
        )
        textColorAdapter!!.setOnItemClickListener { _, _, position ->
            if (textColorAdapter!!.setSelectedPosition(position)) {
                currentModel?.textColor =
                    textColorData[position]
                if (!currentModel?.content.isNullOrEmpty()) {
                    findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_text_color).let {
            it.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = textColorAdapter
            (it.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        }
        // This differs from the text list: NONE comes first and WHITE is absent. NONE is also
        // the background that cut and delete reset a cell to.
        val bgColorData =  arrayListOf(
            ColorItem.NONE, ColorItem.BLACK, ColorItem.GREY_50_PERCENT, ColorItem.GREY_25_PERCENT,
            ColorItem.RED, ColorItem.ORANGE, ColorItem.YELLOW, ColorItem.GREEN, ColorItem.TURQUOISE,
            ColorItem.BLUE, ColorItem.DARK_BLUE, ColorItem.VIOLET, ColorItem.PINK, ColorItem.BROWN
        )
        bgColorAdapter = ColorToolAdapter(bgColorData, 1)
        // Position 0 here sets the background to NONE, because this list is indexed the same way
        // as the text list.
        bgColorAdapter!!.setOnItemClickListener { _, _, position ->
            if (bgColorAdapter!!.setSelectedPosition(position)) {
                currentModel?.bgColor =
                    bgColorData[position]
                // Unlike the text styles, the redraw happens for any selected cell, even an empty
                // one, because a background colour is visible without text.
                if (currentModel != null) findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_bg_color).let {
            it.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = bgColorAdapter
            (it.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        }
        typefaceAdapter = TypefaceAdapter()

        typefaceAdapter!!.setOnItemClickListener { _, _, position ->
            if (typefaceAdapter!!.setSelectedPosition(position)) {
                // The typeface is read from the adapter's own item at the tapped position rather
                // than from a local list.
                currentModel?.textTypeface = typefaceAdapter!!.getItem(position)
                if (!currentModel?.content.isNullOrEmpty()) {
                    findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_typeface).let {
            it.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = typefaceAdapter
        }
    }

    /**
     * A failure in notifyDataChanged is logged and shown as a message on the top bar instead of
     * being thrown to the caller.
     */
    private fun refreshTable() {
        try {
            findViewById<ExcelTable>(ViewIds.excel_table).notifyDataChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "刷新失败")
        }
    }

    /**
     * The sheet is built once and reused. "Save" sets exitAfterSave to true and starts the
     * permission-free startAction path, "not save" finishes without saving, and "cancel" only
     * dismisses the sheet.
     */
    private fun showSaveSheet() {
        if (saveSheet == null) {
            saveSheet = BottomSheetDialog(this)
            saveSheet!!.setContentView(R.layout.dialog_save_excel)
            saveSheet!!.findViewById<ImageView>(ViewIds.iv_save)!!.setOnClickListener { _ ->
                saveSheet!!.dismiss()
                exitAfterSave = true
                startAction()
            }
            saveSheet!!.findViewById<ImageView>(ViewIds.iv_not_save)!!.setOnClickListener{
                saveSheet!!.dismiss()
                finish()
            }
            saveSheet!!.findViewById<ImageView>(ViewIds.iv_cancel)!!.setOnClickListener {
                saveSheet!!.dismiss()
            }
        }
        // The isShowing check stops repeated exit taps from calling show again on a sheet that is
        // already open.
        if (!saveSheet!!.isShowing) saveSheet!!.show()
    }

    override fun onExitClick() {
        showSaveSheet()
    }

    /**
     * Set from the intent extra or after a successful save; while it is non-null, showSaveDialog
     * saves under its name without showing the name dialog.
     */
    private var openedModel: Main1Model? = null

    private fun showSaveDialog(goback: Boolean) {
        // An already named sheet is saved straight away under its existing name.
        if (openedModel != null) {
            saveExcel(openedModel!!.name, goback)
            return
        }
        // The name dialog and its listeners are created on the first call only; later calls just
        // show it again.
        if (saveDialog == null) {
            saveDialog = Dialog(this, R.style.CustomDialog)
            saveDialog!!.setContentView(R.layout.dialog_input2)
            saveDialog!!.findViewById<TextView>(ViewIds.tv_title)
                .text = "保存"
            saveDialog!!.findViewById<EditText>(ViewIds.et_content)
                .hint = "请输入表格名"
            saveDialog!!.findViewById<QMUIAlphaTextView>(ViewIds.qtv_cancel)
                .setOnClickListener{
                    saveDialog!!.dismiss()
                }
            saveDialog!!.findViewById<QMUIAlphaTextView>(ViewIds.qtv_confirm)
                .setOnClickListener{
                    val text =
                        saveDialog!!.findViewById<EditText>(ViewIds.et_content)
                            .text.toString()
                    val msg: String
                    if (!TextUtils.isEmpty(text)) {
                        // For a name such as "report" the file is savePath/report.xls. An existing
                        // file with that name makes the dialog refuse the name instead of
                        // overwriting it.
                        val path =
                            App.getContext().savePath.toString() + "/" + text + ".xls"
                        val file = File(path)
                        if (!file.exists()) {
                            saveDialog!!.dismiss()
                            saveExcel(text, goback)
                            return@setOnClickListener
                        } else msg = "表格已存在！"
                    } else msg = "请输入表格名！"
                    // Reached only for an empty name or an existing file, because a valid name
                    // returns early after starting the save.
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
        }
        if (!saveDialog!!.isShowing) {
            saveDialog!!.show()
            QMUIKeyboardHelper.showKeyboard(
                saveDialog!!.findViewById(ViewIds.et_content), true
            )
        }
    }

    /**
     * ExcelTable.save runs on a worker thread, and its result is handled back on the UI thread.
     */
    private fun saveExcel(name: String, goback: Boolean) {
        showLoading("保存中...")
        thread {
            val saved: Boolean =
                findViewById<ExcelTable>(ViewIds.excel_table).save(name)
            runOnUiThread {
                hideLoading()
                if (saved) {
                    // Rebuilt the same way as the name check in showSaveDialog, so openedModel
                    // points at the file that was just written.
                    val path = App.getContext().savePath.toString() + "/" + name + ".xls"
                    // From now on openedModel is set, so later saves overwrite this file without
                    // asking for a name.
                    openedModel = Main1Model(path, name)
                    Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                    if (goback) finish()
                } else {
                    showTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "保存失败")
                }
            }
        }
    }

    /**
     * The selected cell, null until the first tap; every editing control writes through it with ?.
     * so they do nothing while it is null.
     */
    private var currentModel: ExcelModel? = null
    /**
     * A separate ExcelModel built from the selected cell by copy or cut, which paste reads later.
     */
    private var copiedModel: ExcelModel? = null
    private fun showEditMenu() {
        Editbgdialog.showdialog(
            activity, object : Editbgdialog.OnClickBottomListener {
                override fun oncopyClick() {
                    // copiedModel is replaced before the empty-content check, so it is updated
                    // even when the toast says nothing could be copied.
                    copiedModel = ExcelModel(currentModel)
                    val msg: String = if (TextUtils.isEmpty(copiedModel?.content)) "不能复制空白内容"
                    else {
                        App.getContext().copyToClipboard(
                            copiedModel?.content ?: ""
                        )
                        "复制成功"
                    }
                    Toast.makeText(this@ModifyExcelActivity, msg, Toast.LENGTH_SHORT)
                        .show()
                }

                // 编辑栏点击事件
                override fun oncutClick() {
                    // The text goes both into copiedModel, for paste inside the table, and onto
                    // the system clipboard.
                    copiedModel = ExcelModel(currentModel)
                    val msg: String
                    if (TextUtils.isEmpty(copiedModel?.content)) msg = "不能剪切空白内容"
                    else {
                        App.getContext().copyToClipboard(copiedModel?.content ?: "")
                        // Cut clears the text and resets the background to NONE, like delete.
                        // Text styles stay on the cell.
                        currentModel?.content = ""
                        currentModel?.bgColor = ColorItem.NONE
                        findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                        refreshTable()
                        msg = "剪切成功"
                    }
                    Toast.makeText(this@ModifyExcelActivity, msg, Toast.LENGTH_SHORT).show()
                }

                /**
                 * 删除
                 *
                 */
                override fun ondelClick() {
                    // Unlike cut, delete leaves copiedModel and the clipboard untouched.
                    currentModel?.bgColor = ColorItem.NONE
                    currentModel?.content = ""
                    findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                    refreshTable()
                }

                /**
                 * 粘贴
                 *
                 */
                override fun onPasteClick() {
                    // Paste overwrites every style field of the selected cell. With no copiedModel
                    // the size falls back to 14, the flags to false, and the colours and typeface
                    // to null.
                    currentModel?.content = copiedModel?.content
                    currentModel?.textColor = copiedModel?.textColor
                    currentModel?.textSize = copiedModel?.textSize ?: 14
                    currentModel?.textTypeface = copiedModel?.textTypeface
                    currentModel?.bgColor = copiedModel?.bgColor
                    currentModel?.isBold = copiedModel?.isBold == true
                    currentModel?.isItalic = copiedModel?.isItalic == true
                    currentModel?.isUnderlineText = copiedModel?.isUnderlineText == true
                    currentModel?.isStrikeThruText = copiedModel?.isStrikeThruText == true
                    // 没有复制内容时使用剪贴板文本
                    if (TextUtils.isEmpty(currentModel?.content)) {
                        currentModel?.content = App.getContext().clipboardText
                    }
                    // Paste always redraws and refreshes, even when the pasted content is empty.
                    findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                    refreshTable()
                }
            }
        )
    }

    /**
     * The callback given to E stores the chosen number as the cell's text size and updates the
     * size label. It redraws only when the selected cell has text.
     */
    private fun showFontSizePicker(){
        val  dialog = g.e.a.b.a(this)
        dialog.E { _, number ->
            currentModel?.textSize = number.toInt()
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_text_size)
                .text = number.toInt().toString()
            if (!currentModel?.content
                    .isNullOrEmpty()
            ) {
                findViewById<ExcelTable>(ViewIds.excel_table).invalidate()
                refreshTable()
            }
        }
        dialog.F(6, 36, 1)
        // With no cell selected the picker starts at 14, the same default that paste uses.
        dialog.D(currentModel?.textSize ?: 14)
        dialog.z().text = "字号"
        dialog.show()
    }
}
