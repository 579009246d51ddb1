/*
 * Holds one optional CommonConfigItemBean under live_bannerv1, null until assigned.
 */
package ai.cyvato.dh_live.bean.main

class CommonConfigBean {
    var live_bannerv1: CommonConfigItemBean? = null
}
