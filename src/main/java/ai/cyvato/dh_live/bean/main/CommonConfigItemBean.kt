/*
 * Holds one config entry; extValueJson keeps BannerBean items beside the plain string extValue.
 */
package ai.cyvato.dh_live.bean.main

import java.util.ArrayList

class CommonConfigItemBean {
    var configDesc: String? = null
    var configKey: String? = null
    var configValue: String? = null
    var createTime: String? = null
    var extValue: String? = null
    var namespace: String? = null
    var extValueJson: ArrayList<BannerBean>? = null
}
