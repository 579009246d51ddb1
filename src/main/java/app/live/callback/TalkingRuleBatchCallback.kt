/*
 * Handles the reply to the batch talking-rule upload. The loading dialog is closed first on every
 * success callback. Then code 200 calls end(), and any other code shows msg and message as toasts,
 * each only if present.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class TalkingRuleBatchCallback(private val activity: AudioLiveConfigActivity) : JsonCallback<JSONObject>() {

    override fun onSuccess(response: Response<JSONObject>?) {
        // Dismissing before parsing means the dialog closes even when the body is empty.
        activity.loadingDialog?.dismiss()
        response?.body()?.let { info ->
            Log.e("123", "BATCH_ADD_RULE_TALKINGS info result $info")
            val code = info.getIntValue("code")
            val msg = info.getString("msg")
            val message = info.getString("message")
            if (code == 200) {
                activity.end()
            } else {
                if (msg != null) {
                    ToastUtil.showText(msg)
                }
                if (message != null) {
                    ToastUtil.showText(message)
                }
            }
        }
    }

    override fun onError(response: Response<JSONObject>?) {
        // The superclass error handling runs before the dialog is closed.
        super.onError(response)
        activity.loadingDialog?.dismiss()
    }
}
