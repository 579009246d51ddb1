/*
 * Pairs a flavor string with a url, both nullable and null by default.
 */
package ai.cyvato.dh_live.bean.main

class UpgradeAppPathBean {
    var flavor: String? = null
    var url: String? = null
}
