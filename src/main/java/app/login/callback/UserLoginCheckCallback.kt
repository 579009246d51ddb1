/*
 * Checks whether the account is already logged in before submitting login. If the code is 0 and
 * "data" is true, the force-login dialog is shown, and its confirm button submits login. If "data"
 * is false or missing, submitLogin(false) runs at once. Any other code shows the server's message
 * fields.
 */
package app.login.callback

import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import common.json.helper.convert.ObjectConverter
import com.lzy.okgo.model.Response

class UserLoginCheckCallback(val activity: LoginActivity) : JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        val body = response?.body()
        Log.e("123", "checkUserIsLogin body: $body")
        val code = body?.let { ObjectConverter.toInteger(it.get("code")) }
        val msg1 = body?.getString("message")
        val msg2 = body?.getString("msg")
        if (code == 0) {
            // A missing or null "data" counts as not logged in, so login goes ahead without the
            // dialog.
            val data = body?.getBoolean("data") ?: false
            if (data) {//已登录了
                activity.showForceLoginDialog()
            } else {//还未登录
                activity.submitLogin(false)
            }
        } else {
            if (msg1 != null) {
                ToastUtil.showText(msg1)
            }
            if (msg2 != null) {
                ToastUtil.showText(msg2)
            }
        }
    }
}
