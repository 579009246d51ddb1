/*
 * Handles the live validation reply for LiveActivity. The loading dialog is closed first. Code 200
 * or 0 starts the GPT live, and any other code shows msg and message as toasts. On a network error
 * the dialog is closed and nothing else happens.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class LiveValidateCallback(val activity: LiveActivity) :
    JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        if (response != null && response.body() != null) {
            val jsonObject = response.body()!!
            val code = jsonObject.getIntValue("code")
            Log.i("123", "checkLiveValidate info result $jsonObject")
            val msg = jsonObject.getString("msg")
            val message = jsonObject.getString("message")
            if (code == 200 || code == 0) { //开启直播
                activity.startGPTLive()
            } else { //异常提示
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
        // super.onError is not called in this method, so closing the dialog is all that happens
        // here on failure.
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
    }
}
