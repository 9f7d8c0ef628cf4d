/*
 * Stored mind map header. A new instance has flag 0, so it opens view-only until flag is changed,
 * and it starts with an empty mindMapItems list.
 */
package com.veldenix.mxrbapw.com.entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/** A saved mind map; flag 0 opens it view-only. Its top-level items are mindMapItems. */
class MindMapModel : LitePalSupport(), Serializable {
    var id: Long = 0
    var title: String? = null
    var mainTheme: String = ""
    var img: String = ""
    var time: String = ""
    var flag: Int = 0
    var mindMapItems = ArrayList<MindMapItemModel>()
}
