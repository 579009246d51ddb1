/*
 * Loads the video course list for VideoCourseActivity. On code 0 it copies
 * live_videoCoursev2.extValueJson into a new list and passes that list to initUi. A missing data
 * or live_videoCoursev2 object skips initUi, while a null extValueJson still calls it with an
 * empty list. Other codes do nothing here.
 */
package app.purchase

import ai.cyvato.dh_live.bean.BaseResponseBean
import ai.cyvato.dh_live.bean.live.VideoCourseBean
import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity
import android.util.Log
import app.network.JsonCallback
import com.lzy.okgo.model.Response

/**
 * 视频课程API回调
 */
class VideoCourseCallback(
    private val activity: VideoCourseActivity
) : JsonCallback<BaseResponseBean<VideoCourseBean.JsonData?>?>() {
    
    override fun onError(response: Response<BaseResponseBean<VideoCourseBean.JsonData?>?>?) {
        super.onError(response)
    }
    
    override fun onSuccess(response: Response<BaseResponseBean<VideoCourseBean.JsonData?>?>?) {
        response?.body()?.let { body ->
            if (body.code != null && body.code == 0) {
                body.data?.let { data ->
                    data.live_videoCoursev2?.let { info ->
                        Log.d("asd", " s ${info.extValueJson?.size}")
                        // A fresh ArrayList is built, so initUi receives its own list and not the
                        // parsed one.
                        val uiList = ArrayList<VideoCourseBean>()
                        info.extValueJson?.let { uiList.addAll(it) }
                        activity.initUi(uiList)
                    }
                }
            }
        }
    }
}
