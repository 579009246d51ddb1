/*
 * Handles a tap on a course row. When ClickThrottle allows it, the row is marked selected and the
 * list is redrawn. The listener then gets the position, the course count and the course.
 */
package app.list.picker

import ai.cyvato.dh_live.bean.live.VideoCourseBean
import android.view.View
import app.cache.ClickThrottle

class VideoCourseClickListener(
    val course: VideoCourseBean,
    val adapter: VideoCourseAdapter,
    holder: VideoCourseAdapter.VideoCourseViewHolder,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickThrottle.allowClick()) {
            adapter.apply {
                selectedPosition = position
                notifyDataSetChanged()
                listener?.onCourseClick(position, courses.size, course)
            }
        }
    }
}
