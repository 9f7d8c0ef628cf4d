/*
 * Immutable record of one mind-map edit.
 */
package com.veldenix.mxrbapw.com.entity

import com.veldenix.mxrbapw.com.view.mind.model.NodeModel

/**
 * One undoable mind-map step. addType: 1 sibling added, 2 child added, 0 other; stepType: 0 add,
 * 1 rename (updateValue holds the other title), 2 delete. Identity equality.
 */
class MindMapStepModel(val node: NodeModel<String>, val updateValue: String, val addType: Int, val stepType: Int) {
    /**
     * Used for steps with no second title, such as add and delete, and leaves updateValue empty.
     */
    constructor(node: NodeModel<String>, addType: Int, stepType: Int) : this(node, "", addType, stepType)
}
