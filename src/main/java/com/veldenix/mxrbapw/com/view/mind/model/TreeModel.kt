/*
 * Wraps the root node, from which the whole mind map is reached through childNodes.
 */
package com.veldenix.mxrbapw.com.view.mind.model

class TreeModel<T>(val rootNode: NodeModel<T>)
