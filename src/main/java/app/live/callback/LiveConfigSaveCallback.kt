/*
 * Handles the reply to saving a live session's config. On code 200 it stores the returned id,
 * saves local video for frame type 3, copies the reply interval and extended info into the detail,
 * and then submits materials, passing endAfterSubmit along. Any other code, an empty body or a
 * network error dismisses the loading dialog. For a non-200 code, the server's text is also shown
 * as a toast.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class LiveConfigSaveCallback(private val activity: AudioLiveConfigActivity, private val endAfterSubmit: Boolean) : JsonCallback<JSONObject>() {

    override fun onSuccess(response: Response<JSONObject>?) {
        response?.body()?.let { info ->
            Log.e("123", "CREATE_UPDATE_LIVE info result $info")
            val code = info.getIntValue("code")
            val msg = info.getString("msg")
            val message = info.getString("message")
            if (code == 200) {
                val jsonObject = info.getJSONObject("data")
                val liveSessionId = jsonObject.getIntValue("id")

                // The id must be set first, because the local video save below reads detail.id.
                activity.detail.id = liveSessionId
                //直播画面类型为3时保存本地视频
                if (activity.detail.liveFrame == 3) {
                    activity.detail.getDisplayInfo(activity.mContext).saveLocalVideo(activity.mContext, activity.detail.id, activity.detail.liveType)
                }

                //相同素材回复间隔
                val replyInterval = jsonObject.getIntValue("replyInterval")
                activity.detail.replyInterval = replyInterval
                activity.detail.parseExtendInfo(jsonObject)

                // The loading dialog stays open on this path while material submission continues.
                activity.submitMaterial(endAfterSubmit)
            } else {
                if (msg != null) {
                    ToastUtil.showText(msg)
                }
                if (message != null) {
                    ToastUtil.showText(message)
                }
                activity.loadingDialog?.dismiss()
            }
        } ?: activity.loadingDialog?.dismiss()
    }

    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        activity.loadingDialog?.dismiss()
    }

}
