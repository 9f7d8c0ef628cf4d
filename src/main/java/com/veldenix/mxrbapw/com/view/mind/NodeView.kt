/*
 * Shows one mind-map node's value in a padded, rounded box whose fill and border change while the
 * view is selected, which TreeView uses to mark the focused node.
 */
package com.veldenix.mxrbapw.com.view.mind

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.TextView
import com.veldenix.mxrbapw.com.view.mind.model.NodeModel

/** The box showing one node's value; the focused node is drawn selected. */
class NodeView(context: Context, val treeNode: NodeModel<String>) : TextView(context) {

    private val density = resources.displayMetrics.density

    init {
        // The text is copied once here; TreeView.changeNodeValue updates it when the value
        // changes.
        text = treeNode.value
        setTextColor(Color.BLACK)
        setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        // Order matters: a StateListDrawable uses the first matching entry and the empty state set
        // matches everything, so the selected entry must come first.
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), box(0xFFBBDEFB.toInt(), 0xFF1E88E5.toInt()))
            addState(intArrayOf(), box(Color.WHITE, 0xFF90A4AE.toInt()))
        }
    }

    private fun box(fill: Int, stroke: Int) = GradientDrawable().apply {
        setColor(fill)
        setStroke((2 * density).toInt(), stroke)
        cornerRadius = 6 * density
    }
}
