package com.veldenix.mxrbapw.com.entity

import com.veldenix.mxrbapw.com.view.mind.model.NodeModel

/**
 * One undoable mind-map step. flag1: 1 sibling added, 2 child added, 0 other; flag2: 0 add,
 * 1 rename (updateValue holds the other title), 2 delete. Identity equality.
 */
class MindMapStepModel(val models: NodeModel<String>, val updateValue: String, val flag1: Int, val flag2: Int) {
    constructor(models: NodeModel<String>, flag1: Int, flag2: Int) : this(models, "", flag1, flag2)
}
