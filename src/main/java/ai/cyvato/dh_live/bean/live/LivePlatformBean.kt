/*
 * Models nested data: JsonData holds a JsonList, whose extValueJson lists LivePlatformBean
 * entries, each carrying its own LiveType list.
 */
package ai.cyvato.dh_live.bean.live

class LivePlatformBean {

    var id: Int? = null
    var livetype: List<LiveType>? = null
    var note_to_appname: String? = null
    var pid: String? = null
    var title: String? = null

    class LiveType {
        var detail: String? = null
        var type_name: String? = null
        var url: String? = null
    }

    class JsonList {
        var extValueJson: List<LivePlatformBean>? = null
    }

    class JsonData {
        var live_platform: JsonList? = null
    }

}
