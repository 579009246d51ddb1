/*
 * Handles the server reply to a batch rule save from the audio text config screen. The loading
 * dialog is closed on both error and success. A code of 200 then broadcasts a room info update and
 * ends the screen, while any other code shows the server's msg.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import app.callback.EventBus
import app.network.JsonCallback
import app.cache.ToastUtil
import com.alibaba.fastjson.JSONObject
import common.log.LogHelper
import com.lzy.okgo.model.Response

class BatchRuleSaveCallback(
    private val activity: AudioTextConfigActivity,
    private val finishOnSuccess: Boolean
) : JsonCallback<JSONObject>() {
    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        activity.loadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        activity.loadingDialog?.dismiss()
        response?.body()?.let {
            // Reads code from the JSON body and logs it. A null body does nothing beyond closing
            // the dialog.
            val code = LogHelper.logAndGetInt("BATCH_ADD_RULE_TALKINGS info result ", it, "123", "code")
            val msg = it.getString("msg")
            if (code == 200) {
                EventBus.getInstance().post("直播间信息更新了", null)
                activity.hideKeyboard()
                // The constructor's finishOnSuccess flag is passed straight through to end.
                activity.end(finishOnSuccess)
            } else {
                ToastUtil.showText(msg)
            }
        }
    }
}
