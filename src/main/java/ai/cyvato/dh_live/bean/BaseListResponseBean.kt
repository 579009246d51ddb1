/*
 * Generic response wrapper whose data field carries a list of items.
 */
package ai.cyvato.dh_live.bean

class BaseListResponseBean<T> {
    var code: Int? = null
    var data: ArrayList<T>? = null
    var msg: String? = null
    var success: Boolean? = null
}
