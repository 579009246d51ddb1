/*
 * Handles the reply to an order-creation request for a voice. The dialog's loading popup is
 * dismissed on both error and success. A code of 0 with a positive order id opens
 * TTSPurchaseActivity with the voice bean and that id. Any other reply shows a toast.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class OrderGenerateCallback(
    val dialog: AnchorDubDialog,
    val bean: AnchorDubBean
) : JsonCallback<JSONObject>() {
    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        dialog.loadingDialog?.dismiss()
    }

    override fun onSuccess(result: Response<JSONObject>?) {
        dialog.loadingDialog?.dismiss()
        // A null response or body does nothing beyond the dismissal above.
        result?.body()?.let {
            Log.e("123", "generateOrder result $it")
            val code = it.getIntValue("code")
            val msg = it.getString("msg")
            val message = it.getString("message")
            if (code == 0) {
                val orderId = it.getIntValue("data")
                // fastjson's getIntValue gives 0 for an absent key, so a missing data field ends
                // in the failure toast.
                if (orderId > 0) {
                    TTSPurchaseActivity.start(dialog.mContext, bean, orderId)
                } else {
                    ToastUtil.showText("生成订单失败")
                }
            } else {
                // If both msg and message are present, both are shown as toasts.
                msg?.let { ToastUtil.showText(msg) }
                message?.let { ToastUtil.showText(message) }
            }
        }
    }
}
