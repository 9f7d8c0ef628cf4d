/*
 * Lets a caller react to a long press in the mind map tree, passed as a Kotlin lambda.
 */
package com.veldenix.mxrbapw.com.view.mind

import android.view.View

/** Called with the long-pressed NodeView. */
fun interface TreeViewItemLongClick {
    fun onLongClick(view: View)
}
