/*
 * LitePal row for a child node; an item links to its parent only through mindMapItemId.
 */
package com.veldenix.mxrbapw.com.entity

import org.litepal.LitePal
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/** One node of a saved mind map below the root; mindMapItemId is its parent item's id (0 on top). */
class MindMapItemModel : LitePalSupport(), Serializable {
    var id: Long = 0
    var secondaryTheme: String = ""
    var mindMapItemId: Long = 0

    /**
     * Returns every stored item whose mindMapItemId equals parentId, that is, its direct children,
     * without using this instance's fields. Passing "0" gives the top-level items.
     */
    fun getMindMapItems(parentId: String): ArrayList<MindMapItemModel> =
        ArrayList(LitePal.where("mindMapItemId = ?", parentId).find(MindMapItemModel::class.java))
}
