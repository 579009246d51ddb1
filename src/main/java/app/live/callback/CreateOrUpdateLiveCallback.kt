/*
 * Handles the create-or-update reply for the audio-text live config screen. On code 200 it copies
 * the returned id and replyInterval into mConfig, saves the local video when liveFrame is 3,
 * parses the extend info and moves on to deleteOldMaterial with the replace flag given at
 * construction. The loading dialog stays open for that step. Other codes show msg and message as
 * toasts when present and close the dialog.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import app.cache.ToastUtil
import app.network.JsonCallback
import android.util.Log
import com.alibaba.fastjson.JSONObject

class CreateOrUpdateLiveCallback(val activity: AudioTextConfigActivity, val shouldReplaceMaterial: Boolean) : JsonCallback<JSONObject?>() {
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject?>?) {
        if (response == null || response.body() == null) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog!!.dismiss()
            }
            return
        }
        val body: JSONObject = response.body()!!
        Log.e("123", "CREATE_UPDATE_LIVE info result $body")
        val code = body.getIntValue("code")
        val msg = body.getString("msg")
        val message = body.getString("message")
        if (code == 200) {
            val `object`: JSONObject? = body.getJSONObject("data")
            val id: Int = `object`!!.getIntValue("id")
            // The id is stored before saveLocalVideo, which reads mConfig.id, so the video is
            // saved under the id the server returned.
            activity.mConfig!!.id = id
            if (activity.mConfig!!.liveFrame == 3) {
                activity.mConfig!!.getDisplayInfo(activity.mContext).saveLocalVideo(activity.mContext, activity.mConfig!!.id, activity.mConfig!!.liveType)
            }
            val replyInterval: Int = `object`.getIntValue("replyInterval")
            activity.mConfig!!.replyInterval = replyInterval
            activity.mConfig!!.parseExtendInfo(`object`)
            activity.deleteOldMaterial(shouldReplaceMaterial)
        } else {
            // If the server sends both msg and message, both are shown one after the other.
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
    }

    override fun onError(response: com.lzy.okgo.model.Response<JSONObject?>) {
        super.onError(response)
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
    }
}
