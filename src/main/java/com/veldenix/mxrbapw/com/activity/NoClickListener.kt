/*
 * Dismisses the dialog when 否 is chosen, leaving the file unextracted and the list unchanged.
 */
package com.veldenix.mxrbapw.com.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

// 解压确认对话框的“否”按钮，关闭对话框
internal object NoClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
