/*
 * obj defaults to null, so check it before reading pageUrl, which itself defaults to empty.
 */
package com.veldenix.mxrbapw.com.entity

/** Answer of api/getPolicyInfo: code 200 with obj.pageUrl, the page to show. */
class PolicyInfoModel(var code: Int = 0, var obj: Obj? = null) {

    class Obj(var pageUrl: String = "")
}
