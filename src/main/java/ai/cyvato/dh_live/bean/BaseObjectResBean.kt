/*
 * Generic response wrapper that carries its payload in the `object` field, with message as its
 * only text field.
 */
package ai.cyvato.dh_live.bean

class BaseObjectResBean<T> {
    var code: Int? = null
    var `object`: T? = null
    var success: Boolean? = null
    var message: String? = null

}
