/*
 * Hosts one NodeView per node of a TreeModel and draws a curve from each parent's right edge to
 * each child's left edge. addNode, deleteNode and changeNodeValue change the model and keep
 * nodeViews in step, and adding or removing child views triggers a new measure. onMeasure measures
 * every NodeView unconstrained and asks the layout manager to fill places and report the map size;
 * onLayout then applies those positions, centring the map vertically. A layout manager must be set
 * before a model is measured.
 */
package com.veldenix.mxrbapw.com.view.mind

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import com.veldenix.mxrbapw.com.view.mind.model.NodeModel
import com.veldenix.mxrbapw.com.view.mind.model.TreeModel

/**
 * A mind map: one NodeView per node, placed by the layout manager and joined to its parent by a
 * line. The view is at least as large as the whole map (inside scroll views), so drawing it draws
 * the whole map.
 */
class TreeView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private var model: TreeModel<String>? = null
    private var manager: RightTreeLayoutManager? = null
    private var itemLongClick: TreeViewItemLongClick? = null
    /**
     * The focused node, shown selected; it is null only while no model is set.
     */
    private var focus: NodeModel<String>? = null
    private val nodeViews = HashMap<NodeModel<String>, NodeView>()
    /**
     * Top-left of each node in map coordinates, refilled on every measure and shifted vertically
     * in onLayout.
     */
    private val places = HashMap<NodeModel<String>, Point>()
    private var mapSize = Point()
    private val path = Path()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF90A4AE.toInt()
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    val treeModel: TreeModel<String>?
        get() = model

    /**
     * Non-null whenever a model is set; reading it with no model throws.
     */
    val currentFocusNode: NodeModel<String>
        get() = focus!!

    fun setTreeLayoutManager(layoutManager: RightTreeLayoutManager) {
        manager = layoutManager
    }

    fun setTreeViewItemLongClick(longClick: TreeViewItemLongClick) {
        itemLongClick = longClick
    }

    fun setTreeModel(treeModel: TreeModel<String>?) {
        // Replacing the model drops every old view and focuses the new root; passing null leaves
        // the view empty.
        model = treeModel
        removeAllViews()
        nodeViews.clear()
        focus = null
        if (treeModel != null) {
            addViews(treeModel.rootNode)
            setFocus(treeModel.rootNode)
        }
    }

    /** Adds a sibling of the focused node. */
    fun addNode(value: String): NodeModel<String> = attach(currentFocusNode.parentNode!!, value)

    /** Adds a child of the focused node. */
    fun addSubNode(value: String): NodeModel<String> = attach(currentFocusNode, value)

    /**
     * parentNode is linked before adding, because addNode(node) reads it to find where the node
     * goes; focus stays where it was.
     */
    private fun attach(parent: NodeModel<String>, value: String): NodeModel<String> {
        val node = NodeModel(value)
        node.parentNode = parent
        addNode(node)
        return node
    }

    /** Puts the node, with the children it carries, under its parentNode. */
    fun addNode(node: NodeModel<String>) {
        // Appended as the last child, so it is placed below its siblings; any children it already
        // carries get views as well.
        node.parentNode!!.childNodes.add(node)
        addViews(node)
    }

    /** Takes the node and its subtree off the map; the node keeps its parentNode and childNodes. */
    fun deleteNode(node: NodeModel<String>) {
        // Views are removed for the whole subtree; if the focused node was among them, focus moves
        // to the deleted node's parent.
        node.parentNode?.childNodes?.remove(node)
        removeViews(node)
        if (!nodeViews.containsKey(currentFocusNode)) {
            setFocus(node.parentNode!!)
        }
    }

    fun changeNodeValue(node: NodeModel<String>, value: String): NodeModel<String> {
        node.value = value
        nodeViews[node]?.text = value
        return node
    }

    /** Scrolls the enclosing scroll views so the root stands in the middle. */
    fun focusMidLocation() {
        // Posted so it runs after layout, when the root view's position and the scroll views'
        // sizes are known.
        post {
            val root = nodeViews.getValue(model!!.rootNode)
            var p = parent
            // Walks every ancestor, so nested vertical and horizontal scroll views each scroll on
            // their own axis; e.g. a root centred at y 1500 in a 1000-tall ScrollView gives a
            // scrollY of 1000.
            while (p is ViewGroup) {
                if (p is ScrollView) p.scrollTo(0, root.top + root.height / 2 - p.height / 2)
                if (p is HorizontalScrollView) p.scrollTo(root.left + root.width / 2 - p.width / 2, 0)
                p = p.parent
            }
        }
    }

    private fun setFocus(node: NodeModel<String>) {
        focus?.let { nodeViews[it]?.isSelected = false }
        focus = node
        nodeViews[node]?.isSelected = true
    }

    private fun addViews(node: NodeModel<String>) {
        val view = NodeView(context, node)
        // Tap and long press both focus the node first, so a long-click handler sees the pressed
        // node as currentFocusNode.
        view.setOnClickListener { setFocus(node) }
        view.setOnLongClickListener {
            setFocus(node)
            itemLongClick?.onLongClick(it)
            true
        }
        nodeViews[node] = view
        addView(view)
        // Recurses so that a node added with an existing subtree gets views for all of it.
        node.childNodes.forEach { addViews(it) }
    }

    private fun removeViews(node: NodeModel<String>) {
        nodeViews.remove(node)?.let { removeView(it) }
        node.childNodes.forEach { removeViews(it) }
    }

    /**
     * Under UNSPECIFIED the offered size means nothing, so 0 is used and the map size alone
     * decides.
     */
    private fun fill(spec: Int) =
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) 0 else MeasureSpec.getSize(spec)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children get no limit, so each NodeView takes its natural size, which the layout manager
        // reads as measuredWidth and measuredHeight.
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        places.clear()
        mapSize = model?.let { manager!!.layout(it.rootNode, nodeViews, places) } ?: Point()
        // Takes the larger of the map size and what the parent offers, e.g. a 600 px map under an
        // exact 1000 px height measures 1000.
        setMeasuredDimension(maxOf(mapSize.x, fill(widthMeasureSpec)), maxOf(mapSize.y, fill(heightMeasureSpec)))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Extra height is split evenly above and below, e.g. (1000 − 600) / 2 = 200 px shift for
        // every node.
        val top = (b - t - mapSize.y) / 2
        places.forEach { (node, place) ->
            val view = nodeViews.getValue(node)
            view.layout(place.x, place.y + top, place.x + view.measuredWidth, place.y + top + view.measuredHeight)
        }
    }

    /**
     * Connectors are drawn before super.dispatchDraw, so the node boxes paint over the line ends.
     */
    override fun dispatchDraw(canvas: Canvas) {
        nodeViews.values.forEach { child ->
            child.treeNode.parentNode?.let { nodeViews[it] }?.let { parent ->
                val x0 = parent.right.toFloat()
                val y0 = (parent.top + parent.bottom) / 2f
                val x1 = child.left.toFloat()
                val y1 = (child.top + child.bottom) / 2f
                path.reset()
                path.moveTo(x0, y0)
                // Both control points sit at the horizontal midpoint, giving an S-curve that
                // leaves the parent and enters the child horizontally.
                path.cubicTo((x0 + x1) / 2, y0, (x0 + x1) / 2, y1, x1, y1)
                canvas.drawPath(path, linePaint)
            }
        }
        super.dispatchDraw(canvas)
    }
}
