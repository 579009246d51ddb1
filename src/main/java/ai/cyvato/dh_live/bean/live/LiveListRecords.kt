/*
 * Holds LiveDetailBean records plus current and total values, both zero by default.
 */
package ai.cyvato.dh_live.bean.live

import java.util.ArrayList

class LiveListRecords {
    var current: Int = 0
    var records: ArrayList<LiveDetailBean>? = null
    var total: Int = 0

    override fun toString(): String {
        return "records: $records"
    }

}
