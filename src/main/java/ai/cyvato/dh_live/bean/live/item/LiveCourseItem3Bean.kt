package ai.cyvato.dh_live.bean.live.item

/**
 * One course video of LiveCourseItem2Bean.videoList.
 */
class LiveCourseItem3Bean {
    var title: String? = null
    var url: String? = null
}
