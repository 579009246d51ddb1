/*
 * Handles the reply to a request for a live room's stage resources. On code 200 it parses the
 * "data" array into the supplied LiveDetailBean, stores that bean as the app's editLiveDetail and
 * starts LiveActivity. Codes 1000005 and 20001 call showTokenErrorDialog(2), and any other code
 * toasts whichever of "msg" and "message" is present, possibly both. The fragment's loading
 * dialog, if any, is dismissed first on both success and error.
 */
package app.live.detail

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * 获取音视频直播间资源回调
 * */
class AudioStageResourceCallback(
    private val fragment: LiveListFragment,
    private val liveDetail: LiveDetailBean
): JsonCallback<JSONObject?>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        fragment.loadingDialog?.dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: Response<JSONObject?>?) {
        fragment.loadingDialog?.dismiss()
        val responseObj = response?.body()
        // A null body is dropped with no toast. getIntValue gives 0 for a missing "code", which
        // falls to the else branch.
        if (responseObj != null) {
            val code = responseObj.getIntValue("code")
            Log.i("123", "getAudioStageResource result $responseObj")
            val msg = responseObj.getString("msg")
            val message = responseObj.getString("message")
            when (code) {
                200 -> {
                    val array = responseObj.getJSONArray("data")
                    liveDetail.parseStageGroup(array)
                    // The intent carries no extras, so the parsed bean reaches the next screen
                    // only through this app-level field.
                    LiveApp.getAppContext().editLiveDetail = liveDetail

                    val intent = Intent(fragment.mContext, LiveActivity::class.java)
                    fragment.startActivity(intent)
                }
                1000005, 20001 -> fragment.mContext.showTokenErrorDialog(2)
                else -> {
                    if (msg != null) ToastUtil.showText(
                        msg
                    )
                    if (message != null) ToastUtil.showText(
                        message
                    )
                }
            }
        }
    }

}
