/*
 * Both levels have defaults, so an empty answer gives downAddr as an empty string rather than
 * null.
 */
package com.veldenix.mxrbapw.com.entity

/** Answer of the download-address request: data.downAddr is the file's URL. */
class DownloadUrlModel(var data: Data = Data()) {

    class Data(var downAddr: String = "")
}
