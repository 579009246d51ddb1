/*
 * Opens the first course video. The callback follows data.live_videoCourse.extValueJson.videoList
 * with safe calls, and when the list has at least one entry, it starts VideoCourseActivity with
 * that entry's url under TAG_URL. A null anywhere on that path, or an empty list, opens nothing,
 * and onError simply defers to the base callback.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.BaseResponseBean
import ai.cyvato.dh_live.bean.live.LiveCourseBean
import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity
import android.content.Intent
import app.network.JsonCallback
import com.lzy.okgo.model.Response

class VideoCourseCallback(val fragment: MineFragment) :
    JsonCallback<BaseResponseBean<LiveCourseBean>>() {
    override fun onSuccess(response: Response<BaseResponseBean<LiveCourseBean>>?) {
        val videoList =
            response?.body()
                ?.data?.live_videoCourse
                ?.extValueJson?.videoList
        if (videoList != null && videoList.size > 0) {
            val url = videoList[0].url
            val intent = Intent(fragment.mContext, VideoCourseActivity::class.java)
            intent.putExtra("TAG_URL", url)
            fragment.startActivity(intent)
        }

    }

    override fun onError(response: Response<BaseResponseBean<LiveCourseBean>>?) {
        super.onError(response)
    }

}
