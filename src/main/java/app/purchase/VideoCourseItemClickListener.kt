/*
 * Opens CourseActivity for a tapped video type and passes the type's url as the TAG_URL extra. The
 * position and currentIndex arguments are not used.
 */
package app.purchase

import ai.cyvato.dh_live.bean.live.VideoCourseBean
import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity
import ai.cyvato.dh_live.ui.activity.live.CourseActivity
import android.content.Intent
import app.list.picker.VideoTypeAdapter

/**
 * 视频课程点击监听
 */
class VideoCourseItemClickListener(
    private val activity: VideoCourseActivity
) : VideoTypeAdapter.VideoTypeListener {
    
    override fun onTypeClick(position: Int, currentIndex: Int, data: VideoCourseBean.LiveType) {
        val intent = Intent(activity.mContext, CourseActivity::class.java)
        intent.putExtra("TAG_URL", data.url)
        activity.startActivity(intent)
    }
}
