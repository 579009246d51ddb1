/*
 * JsonCallback turns the body into a JSONObject first. Both onError and onSuccess close
 * view.mLoadingDialog before doing anything else.
 */
package app.ui.decor.anchor

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity
import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * Result of ordering a paid voice: {code:0, data:<orderId>} opens the purchase page for it. The
 * loading dialog is closed either way.
 */
class OrderCallback(val view: AudioTextAnchorDubView, val bean: AnchorDubBean) : JsonCallback<JSONObject>() {

    override fun onError(response: Response<JSONObject>?) {
        // super keeps AbsCallback's own error handling.
        super.onError(response)
        view.mLoadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        view.mLoadingDialog?.dismiss()
        // A null response or body ends here with no message.
        val body = response?.body() ?: return
        Log.e("123", "generateOrder result $body")
        // getIntValue reads a missing key as 0, so a body without code counts as success. For {}
        // the data is 0 too, and the user sees 生成订单失败.
        if (body.getIntValue("code") == 0) {
            val orderId = body.getIntValue("data")
            // A missing, zero or negative order id is treated as failure.
            if (orderId > 0) {
                TTSPurchaseActivity.start(view.mContext, bean, orderId)
            } else {
                ToastUtil.showText("生成订单失败")
            }
        } else {
            // When both msg and message are present, both are shown; missing keys give null and
            // are skipped.
            body.getString("msg")?.let { ToastUtil.showText(it) }
            body.getString("message")?.let { ToastUtil.showText(it) }
        }
    }
}
