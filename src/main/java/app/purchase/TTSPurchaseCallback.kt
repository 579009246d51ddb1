/*
 * Handles the payment result check for TTSPurchaseActivity. The loading dialog is closed on every
 * success and on error. On code 0 a refresh event is posted on the app's EventBus, and then the
 * boolean data chooses between the success dialog and an error toast.
 */
package app.purchase

import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity
import android.util.Log
import app.callback.EventBus
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class TTSPurchaseCallback(private val activity: TTSPurchaseActivity) :
    JsonCallback<JSONObject?>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        activity.mLoadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject?>?) {
        // The dialog closes even when the body is null.
        activity.mLoadingDialog?.dismiss()
        response?.body()?.let {json ->
            Log.d("123", "checkResult result $json")
            val code = json.getIntValue("code")
            val msg = json.getString("msg")
            if (code == 0) {
                val isPaySuccess = json.getBoolean("data")
                // The refresh event is posted whether or not the payment succeeded.
                EventBus.getInstance().post("refresh", null)
                if (isPaySuccess) {
                    activity.showPaySuccessDialog()
                } else {
                    ToastUtil.showText("查询支付结果异常")
                }
            } else {
                msg?.let { ToastUtil.showText(it) }
            }
        }
    }
}
