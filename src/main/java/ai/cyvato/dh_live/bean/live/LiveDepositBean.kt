/*
 * Holds the summary fields of one live room entry: its names, type codes, cover, company, mode and
 * controlled flag, all nullable.
 */
package ai.cyvato.dh_live.bean.live

class LiveDepositBean {
    var userName: String? = null
    var liveType: Int? = null
    var videoLiveType: Int? = null
    var corpName: String? = null
    var liveName: String? = null
    var id: Int? = null
    var coverUrl: String? = null
    var companyId: String? = null
    var modeId: String? = null
    var controlled: Int? = null
}
