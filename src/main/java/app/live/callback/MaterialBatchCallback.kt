/*
 * Handles the reply to the batch material upload. Code 200 or 0 either ends the config screen or
 * moves on to submitting auto-reply, depending on endAfterSubmit. Any other code closes the
 * loading dialog and shows message as a toast, falling back to msg and then to empty text.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class MaterialBatchCallback(private val activity: AudioLiveConfigActivity, private val endAfterSubmit: Boolean) : JsonCallback<JSONObject>() {

    override fun onSuccess(response: Response<JSONObject>?) {
        response?.body()?.let { info ->
            Log.e("123", "POST_MATERIAL_BATCH_ADD info result $info")
            val code = info.getIntValue("code")
            val msg = info.getString("msg")
            val message = info.getString("message")
            if (code == 200 || code == 0) {
                if (endAfterSubmit) {
                    activity.end()
                } else {
                    activity.submitAutoReply()
                }
            } else {
                activity.loadingDialog?.dismiss()
                ToastUtil.showText(message ?: msg ?: "")
            }

        }
    }

    /**
     * A network error only closes the loading dialog, and no toast is shown.
     */
    override fun onError(response: Response<JSONObject>?) {
        activity.loadingDialog?.dismiss()
    }

}
