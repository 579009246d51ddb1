package app.purchase

import ai.cyvato.dh_live.bean.live.VideoCourseBean
import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity
import app.list.picker.VideoCourseAdapter

/** 课程条目点击 -> 交给 Activity 处理。 */
class VideoCourseSelectListener(val activity: VideoCourseActivity) : VideoCourseAdapter.VideoCourseListener {
    /**
     * position and index are ignored. Only the bean is passed on, and it is never null.
     */
    override fun onCourseClick(position: Int, index: Int, bean: VideoCourseBean) {
        activity.showLiveTypes(bean)
    }
}
