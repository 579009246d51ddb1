/*
 * Upgrade info: a forceUpdate flag, UpgradeAppPathBean entries and update text, all nullable.
 */
package ai.cyvato.dh_live.bean.main

import java.util.List

class UpgradeAppBean {
    var forceUpdate: Int? = null // 0:直接下载 1:浏览器
    var path: List<UpgradeAppPathBean>? = null
    var updateContent: String? = null
}
