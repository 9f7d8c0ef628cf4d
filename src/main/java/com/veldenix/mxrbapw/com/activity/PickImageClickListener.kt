/*
 * Click handler that opens the media picker with default parameters; the launcher's registered
 * callback receives the picked image.
 */
package com.veldenix.mxrbapw.com.activity

import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.doris.media.picker.model.MediaPickerParameter

class PickImageClickListener(
    private val launcher: ActivityResultLauncher<MediaPickerParameter>
) : View.OnClickListener {

    override fun onClick(v: View) {
        launcher.launch(MediaPickerParameter())
    }
}
