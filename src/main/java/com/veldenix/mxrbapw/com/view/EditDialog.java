/*
 * Shows a three-item list dialog and forwards the tapped item to the listener.
 */
package com.veldenix.mxrbapw.com.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The menu of a saved sheet in WdbgActivity: rename, delete, share.
 */
public class EditDialog {

    public interface OnClickBottomListener {
        void onRenameClick();

        void ondelClick();

        void onshareClick();
    }

    public static void showdialog(Activity activity, OnClickBottomListener listener) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"重命名", "删除", "分享"}, (dialog, which) -> {
                    // Positions follow the order of the items array: 0 rename, 1 delete, anything
                    // else share. Reordering the array means changing this chain as well.
                    if (which == 0) {
                        listener.onRenameClick();
                    } else if (which == 1) {
                        listener.ondelClick();
                    } else {
                        listener.onshareClick();
                    }
                })
                .show();
    }
}
