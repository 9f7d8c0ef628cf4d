/*
 * Style state for a single cell, with the defaults every new cell starts from.
 */
package com.veldenix.mxrbapw.com.entity

import editor.color.ColorItem

/**
 * One sheet cell: its text and styles. Equality is identity: the editor tells cells apart by
 * instance. textSize is in points.
 */
class ExcelModel() {
    var content: String? = ""
    var textSize = 14
    /**
     * Starts with the first entry of TypefaceModel.ALL, which is also the first row
     * TypefaceAdapter lists.
     */
    var textTypeface: TypefaceModel? = TypefaceModel.ALL[0]
    var isBold = false
    var isItalic = false
    var isUnderlineText = false
    var isStrikeThruText = false
    var textColor: ColorItem? = ColorItem.BLACK
    var bgColor: ColorItem? = ColorItem.NONE

    /**
     * A null source leaves the defaults. Otherwise every field is taken over, and the typeface and
     * color objects are shared rather than duplicated, so reassigning the copy's fields leaves the
     * source unchanged.
     */
    constructor(other: ExcelModel?) : this() {
        if (other == null) return
        content = other.content
        textSize = other.textSize
        textTypeface = other.textTypeface
        isBold = other.isBold
        isItalic = other.isItalic
        isUnderlineText = other.isUnderlineText
        isStrikeThruText = other.isStrikeThruText
        textColor = other.textColor
        bgColor = other.bgColor
    }
}
