/*
 * Handles the reply to a request for a login verification code. When the code is 0, a success
 * toast is shown, the activity's countdown is set to 60 and the timer runnable is posted to its
 * messageHandler. Any other code shows whichever server message fields are present.
 */
package app.login.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import common.json.helper.convert.ObjectConverter
import com.lzy.okgo.model.Response

class LoginCodeCallback(val activity: LoginActivity) : JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        Log.e("123", "getLoginCode onSuccess")
        val body = response?.body()
        // A null body leaves code null, which never equals 0, so it goes to the message branch.
        val code = body?.let { ObjectConverter.toInteger(it.get("code")) }
        val msg1 = body?.getString("message")
        val msg2 = body?.getString("msg")
        if (code == 0) {
            ToastUtil.showResource(activity.mContext, R.string.login_code_success)

            //开启一个倒计时
            activity.countdown = 60
            activity.messageHandler.post(activity.timer)

        } else {
            // Here "message" is shown before "msg", and both can appear.
            if (msg1 != null) {
                ToastUtil.showText(msg1)
            }
            if (msg2 != null) {
                ToastUtil.showText(msg2)
            }
        }
    }

    /**
     * The base error handling runs first, and this override only adds a log of the exception.
     */
    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        Log.e("123", "getLoginCode onError: ${response?.exception}")
    }
}
