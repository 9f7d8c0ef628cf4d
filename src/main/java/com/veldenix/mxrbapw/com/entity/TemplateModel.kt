/*
 * Plain holders for template entries; every field has a default, so instances can be made empty.
 */
package com.veldenix.mxrbapw.com.entity

import java.io.Serializable

/** A downloadable document template; DataModel is one template of the list. */
class TemplateModel {

    class DataModel(var id: String = "", var title: String = "", var cover: Cover = Cover()) : Serializable

    class Cover(var imgUrl: String = "") : Serializable
}
