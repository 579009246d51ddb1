/*
 * Handles the create-or-update live reply for AIAutoConfigActivity by writing the returned id,
 * reply interval and extra fields into activity.detail. It then hands control to end() or
 * submitAutoReply(), depending on finishAfterSave.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * Callback for the CREATE_UPDATE_LIVE request.
 * Handles the response: stores the live ID and reply interval, saves the local video
 * for live frame 3, then either ends or proceeds with auto-reply submission.
 */
class CreateUpdateLiveCallback(
    val activity: AIAutoConfigActivity,
    val finishAfterSave: Boolean
) : JsonCallback<JSONObject>() {

    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        // The loading dialog is dismissed on every failure path. On a 200 reply, this class leaves
        // it showing.
        activity.loadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        response?.body()?.let { jsonObject ->
            Log.e("123", "CREATE_UPDATE_LIVE info result $jsonObject")
            // getIntValue yields 0 when "code" is absent, so a reply without a code goes to the
            // else branch.
            val code = jsonObject.getIntValue("code")
            val msg = jsonObject.getString("msg")
            val message = jsonObject.getString("message")
            when (code) {
                200 -> {
                    val data = jsonObject.getJSONObject("data")
                    val liveId = data.getIntValue("id")
                    // The id must be set before saveLocalVideo, which is passed detail.id.
                    activity.detail.id = liveId
                    // Only live frame 3 saves a local video. Other frames go straight on to the
                    // reply interval.
                    if (activity.detail.liveFrame == 3) {
                        activity.detail.getDisplayInfo(activity.mContext)
                            .saveLocalVideo(
                                activity.mContext,
                                activity.detail.id,
                                activity.detail.liveType
                            )
                    }
                    activity.detail.replyInterval = data.getIntValue("replyInterval")

                    activity.detail.parseExtendInfo(data)

                    // When finishAfterSave is true, the flow ends here. When it is false,
                    // submitAutoReply runs with detail already updated.
                    if (finishAfterSave) {
                        activity.end()
                    } else {
                        activity.submitAutoReply()
                    }
                }
                else -> {
                    // msg and message are checked separately, so a reply carrying both shows two
                    // toasts.
                    msg?.let { ToastUtil.showText(it) }
                    message?.let { ToastUtil.showText(it) }
                    activity.loadingDialog?.dismiss()
                }
            }
        } ?: run {
            // A null response or null body still dismisses the dialog.
            activity.loadingDialog?.dismiss()
        }
    }
}
