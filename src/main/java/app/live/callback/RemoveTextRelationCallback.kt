/*
 * Handles the reply to removing all text relations on the config screen. Codes 200 and 0 both
 * count as success and lead to submitMaterial with the flag given at construction, with the
 * loading dialog left open for that step. Other codes show msg and message as toasts when present
 * and close the dialog. An empty reply or a transport error also closes the dialog.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import app.cache.ToastUtil
import app.network.JsonCallback
import android.util.Log
import com.alibaba.fastjson.JSONObject

class RemoveTextRelationCallback(val activity: AudioTextConfigActivity, val shouldSubmitAfterRemove: Boolean) : JsonCallback<JSONObject?>() {
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject?>?) {
        if (response == null || response.body() == null) {
            activity.loadingDialog?.dismiss()
            return
        }
        val body: JSONObject = response.body()!!
        Log.e("123", "REMOVE_ALL_TEXT_RELATION info result $body")
        val code = body.getIntValue("code")
        val msg = body.getString("msg")
        val message = body.getString("message")
        // Unlike the create-or-update reply, this check accepts 0 as well as 200.
        if (code == 200 || code == 0) {
            activity.submitMaterial(shouldSubmitAfterRemove)
        } else {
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
