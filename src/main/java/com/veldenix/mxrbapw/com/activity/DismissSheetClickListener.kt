/*
 * Click handler that cancels the bottom sheet dialog it was given, but only while that dialog is
 * showing.
 */
package com.veldenix.mxrbapw.com.activity

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissSheetClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }
}
