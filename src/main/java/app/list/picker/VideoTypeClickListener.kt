/*
 * Handles a tap on a type row. When ClickThrottle allows it, the listener gets the position, the
 * type count and the type, and then every row is rebound.
 */
package app.list.picker

import ai.cyvato.dh_live.bean.live.VideoCourseBean
import android.view.View
import app.cache.ClickThrottle

class VideoTypeClickListener(
    val type: VideoCourseBean.LiveType,
    val adapter: VideoTypeAdapter,
    holder: VideoTypeAdapter.VideoTypeViewHolder,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickThrottle.allowClick()) {
            adapter.apply {
                listener?.onTypeClick(position, types.size, type)
                notifyDataSetChanged()
            }
        }
    }

}
