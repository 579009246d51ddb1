/*
 * Handles the server reply to a request sent from AIAutoConfigActivity. Success and error both
 * first close the activity's loading dialog. A body with code 200 makes the activity call end(),
 * and any other code shows the server text as toasts. A null response or body only closes the
 * dialog.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class AutoConfigCallback(val activity: AIAutoConfigActivity) :
    JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        if (response != null && response.body() != null) {
            val jsonObject = response.body()!!
            val code = jsonObject.getIntValue("code")
            Log.i("123", "BATCH_ADD_RULE_TALKINGS info result $jsonObject")
            val msg = jsonObject.getString("msg")
            val message = jsonObject.getString("message")
            if (code == 200) {
                activity.end()
            } else { //异常提示
                // Both keys are read and each non-null one is toasted, so a reply that carries
                // both shows two toasts in a row.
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
        super.onError(response)
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
    }
}
