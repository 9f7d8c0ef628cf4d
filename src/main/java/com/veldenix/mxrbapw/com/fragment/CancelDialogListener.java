/*
 * Shared dialog action that only dismisses its own dialog, so a cancel button needs no per-dialog
 * listener; PrintRecordFragment's delete prompt uses INSTANCE.
 */
package com.veldenix.mxrbapw.com.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/** 取消按钮：关闭对话框 */
final class CancelDialogListener implements QMUIDialogAction.ActionListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    CancelDialogListener() {
    }


    @Override
    public final void onClick(QMUIDialog pendingDialog, int which) {
        pendingDialog.dismiss();
    }
}
