/*
 * Handles the reply to a text speech save and, on success, chains into the auto-reply submit.
 * Unlike BatchRuleSaveCallback, it accepts code 0 as well as 200, and it does not dismiss the
 * loading dialog on success.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import app.network.JsonCallback
import app.cache.ToastUtil
import com.alibaba.fastjson.JSONObject
import common.log.LogHelper
import com.lzy.okgo.model.Response

class TextSpeechSaveCallback(
    private val activity: AudioTextConfigActivity,
    private val finishOnSuccess: Boolean
) : JsonCallback<JSONObject>() {
    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        activity.loadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        response?.body()?.let {
            val code = LogHelper.logAndGetInt("POST_CREATE_OR_UPDATE_TEXT_SPEECH info result ", it, "123", "code")
            val msg = it.getString("msg")
            val message = it.getString("message")
            if (code == 200 || code == 0) {
                activity.submitAutoReply(finishOnSuccess)
            } else {
                // Both msg and message are shown when present, so a body with both gives two
                // toasts. The dialog closes only on this path or in onError.
                msg?.let { it1 -> ToastUtil.showText(it1) }
                message?.let { it1 -> ToastUtil.showText(it1) }
                activity.loadingDialog?.dismiss()
            }
        }
    }
}
