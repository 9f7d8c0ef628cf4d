/*
 * Holds one node's value and its links in both directions: the parent node upward and the ordered
 * children downward.
 */
package com.veldenix.mxrbapw.com.view.mind.model

import java.util.LinkedList

/** One node of a mind map. Identity equality, so equal-valued siblings stay apart. */
class NodeModel<T>(var value: T) {
    var parentNode: NodeModel<T>? = null
    val childNodes = LinkedList<NodeModel<T>>()
}
