/*
 * Has the same nested shape as LivePlatformBean: JsonData wraps live_videoCoursev2, a JsonList of
 * VideoCourseBean entries, each listing LiveType items that add an img_url.
 */
package ai.cyvato.dh_live.bean.live

class VideoCourseBean {

    var id: Int? = null
    var livetype: List<LiveType>? = null
    var pid: String? = null
    var title: String? = null

    class LiveType {
        var detail: String? = null
        var img_url: String? = null
        var type_name: String? = null
        var url: String? = null
    }

    class JsonList {
        var extValueJson: List<VideoCourseBean>? = null
    }

    class JsonData {
        var live_videoCoursev2: JsonList? = null
    }

}
