/*
 * Generic response wrapper that carries its payload in the `object` field and has both message and
 * msg text fields.
 */
package ai.cyvato.dh_live.bean

class BaseObjectRes2Bean<T> {
    var code: Int? = null
    var `object`: T? = null
    var success: Boolean? = null
    var message: String? = null
    var msg: String? = null
}
