/*
 * Holds one banner entry; each of its six fields starts null.
 */
package ai.cyvato.dh_live.bean.main

class BannerBean {
    var link: String? = null
    var openType: String? = null
    /** 描述 */
    var remark: String? = null
    var resource: String? = null
    var sourceType: String? = null
    var url: String? = null
}
