/*
 * Generic response wrapper whose payload is in data. Its toString prints code, data, msg and
 * success, but not message.
 */
package ai.cyvato.dh_live.bean

class BaseResponseBean<T> {
    var code: Int? = null
    var data: T? = null
    var success: Boolean? = null
    var message: String? = null
    var msg: String? = null
    override fun toString(): String {
        return "code: $code" +
                "  data: $data" +
                " msg: $msg" +
                " success: $success"
    }

}
