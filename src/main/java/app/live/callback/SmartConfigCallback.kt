/*
 * Handles the create or update reply for a live config in AISmartConfigActivity. On code 200 it
 * copies the returned id, reply interval and extended info into liveDetail, and it saves the local
 * video when the frame type is 3. It then either ends the activity or submits the auto reply, as
 * finishOnSuccess selects. On a failed code, a missing body or an error the loading dialog is
 * closed; on success it is not closed here.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * finishOnSuccess is fixed for each instance, so the caller picks the follow-up step when it
 * creates the callback.
 */
class SmartConfigCallback(val activity: AISmartConfigActivity,
                          val finishOnSuccess: Boolean) :
    JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        if (response != null && response.body() != null) {
            val jsonObject = response.body()!!
            val code = jsonObject.getIntValue("code")
            Log.i("123", "CREATE_UPDATE_LIVE info result $jsonObject")
            val msg = jsonObject.getString("msg")
            val message = jsonObject.getString("message")
            if (code == 200) { //对象节点
                val `object` = jsonObject.getJSONObject("data")
                val id = `object`.getIntValue("id")
                // The server id is stored before saveLocalVideo, which saves the video under
                // liveDetail.id.
                activity.liveDetail.id = id
                if (activity.liveDetail.liveFrame == 3) {
                    activity.liveDetail.getDisplayInfo(activity.mContext).saveLocalVideo(
                        activity.mContext,
                        activity.liveDetail.id,
                        activity.liveDetail.liveType
                    )
                }
                val replyInterval =
                    `object`.getIntValue("replyInterval")
                activity.liveDetail.replyInterval = replyInterval
                activity.liveDetail.parseExtendInfo(`object`)
                // When finishOnSuccess is false the flow moves on to submitAutoReply, so saving
                // the config and submitting the auto reply run in that order.
                if (finishOnSuccess) {
                    activity.end()
                } else {
                    activity.submitAutoReply()
                }
            } else { //异常提示
                // Both texts are toasted when both are present.
                if (msg != null) {
                    ToastUtil.showText(msg)
                }
                if (message != null) {
                    ToastUtil.showText(message)
                }
                if (activity.loadingDialog != null) {
                    activity.loadingDialog!!.dismiss()
                }
            }
        } else {
            if (activity.loadingDialog != null) {
                activity.loadingDialog!!.dismiss()
            }
        }
    }

    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
    }
}
