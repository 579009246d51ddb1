package ai.cyvato.dh_live.bean.live.item

/**
 * One course video; VideoCourseCallback opens the first one's url.
 */
class LiveCourseItem3Bean {
    var url: String? = null
}
