/*
 * Closes the QMUI dialog when its cancel action is tapped and does nothing else.
 */
package com.veldenix.mxrbapw.com.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

// 删除确认对话框的取消按钮，关闭对话框
internal object CancelClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
