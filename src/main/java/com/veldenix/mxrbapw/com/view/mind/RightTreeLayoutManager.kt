/*
 * Computes positions for a tree laid out left to right, in two passes over views that are already
 * measured. measureHeight walks the tree bottom-up and stores each subtree's band height in
 * heights: the larger of the node's own view height and its children stacked with dy gaps. place
 * then walks top-down, centring each node in its band and stacking its children's bands in a
 * column to its right.
 */
package com.veldenix.mxrbapw.com.view.mind

import android.graphics.Point
import android.view.View
import com.veldenix.mxrbapw.com.view.mind.model.NodeModel

/**
 * Grows the map to the right: each node's children stand in a column dx to its right, dy apart,
 * centred on it.
 */
class RightTreeLayoutManager(private val dx: Int, private val dy: Int) {

    private val heights = HashMap<NodeModel<String>, Int>()

    /** Puts each measured view's top-left into places and returns the size the whole map needs. */
    fun layout(root: NodeModel<String>, views: Map<NodeModel<String>, View>, places: MutableMap<NodeModel<String>, Point>): Point {
        heights.clear()
        // Adds a dy margin above and below the map; place starts at (dx, dy), and adding dx
        // afterwards leaves a matching right margin.
        val size = Point(0, measureHeight(root, views) + 2 * dy)
        place(root, dx, dy, views, places, size)
        size.x += dx
        return size
    }

    /**
     * E.g. children of heights 40 and 60 with dy 20 need 40 + 60 + 20 = 120, while a node with no
     * children needs 0.
     */
    private fun childrenHeight(node: NodeModel<String>) =
        node.childNodes.sumOf { heights.getValue(it) } + dy * maxOf(0, node.childNodes.size - 1)

    private fun measureHeight(node: NodeModel<String>, views: Map<NodeModel<String>, View>): Int {
        node.childNodes.forEach { measureHeight(it, views) }
        val height = maxOf(views.getValue(node).measuredHeight, childrenHeight(node))
        heights[node] = height
        return height
    }

    private fun place(node: NodeModel<String>, left: Int, top: Int, views: Map<NodeModel<String>, View>,
                      places: MutableMap<NodeModel<String>, Point>, size: Point) {
        val view = views.getValue(node)
        val height = heights.getValue(node)
        // The node is centred vertically in its band: in a band of 120, a 40-high view sits 40
        // below the band's top.
        places[node] = Point(left, top + (height - view.measuredHeight) / 2)
        size.x = maxOf(size.x, left + view.measuredWidth)
        // The children's stack is centred in the same band, so a node taller than its stack still
        // has its children centred on it.
        var y = top + (height - childrenHeight(node)) / 2
        node.childNodes.forEach {
            // Each child column starts dx past its own parent's right edge, so column positions
            // depend on each parent's width rather than on a fixed grid.
            place(it, left + view.measuredWidth + dx, y, views, places, size)
            y += heights.getValue(it) + dy
        }
    }
}
