/*
 * Shows a four-item list dialog and calls the listener method that matches the tapped item.
 */
package com.veldenix.mxrbapw.com.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The sheet editor's menu for the selected cell: copy, cut, delete, paste.
 */
public class Editbgdialog {

    public interface OnClickBottomListener {
        void oncopyClick();

        void oncutClick();

        void ondelClick();

        void onPasteClick();
    }

    public static void showdialog(Activity activity, OnClickBottomListener listener) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"复制", "剪切", "删除", "粘贴"}, (dialog, which) -> {
                    // Positions follow the order of the items array: 0 copy, 1 cut, 2 delete, any
                    // later position paste. The array and this chain must change together.
                    if (which == 0) {
                        listener.oncopyClick();
                    } else if (which == 1) {
                        listener.oncutClick();
                    } else if (which == 2) {
                        listener.ondelClick();
                    } else {
                        listener.onPasteClick();
                    }
                })
                .show();
    }
}
