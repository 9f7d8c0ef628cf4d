/*
 * Callback that receives the paper a user chose from a list.
 */
package com.veldenix.mxrbapw.com.view;

import com.veldenix.mxrbapw.com.entity.PaperModel;

public interface OnPaperClickListener {
    void onPaperClick(PaperModel paperModel);
}
