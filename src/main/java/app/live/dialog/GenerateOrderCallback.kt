/*
 * Handles the reply to an order-creation request made from AnchorDubDialog. The owner's loading
 * dialog is closed on either outcome. A positive order id in data opens TTSPurchaseActivity for
 * the given anchor, and a non-zero code shows the server's texts instead.
 */
package app.live.dialog

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class GenerateOrderCallback(
    private val owner: AnchorDubDialog,
    private val anchor: AnchorDubBean
) : JsonCallback<JSONObject>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        owner.loadingDialog?.dismiss()
    }

    /**
     * fastjson's getIntValue yields 0 for a missing field, so a body without code takes the
     * success branch. A body without data gives orderId 0 and the failure toast.
     */
    override fun onSuccess(response: Response<JSONObject?>?) {
        owner.loadingDialog?.dismiss()
        if (response != null) {
            val info = response.body()
            if (info != null) {
                Log.e("123", "generateOrder result $info")
                val code = info.getIntValue("code")
                val msg = info.getString("msg")
                val message = info.getString("message")
                if (code == 0) {
                    val orderId = info.getIntValue("data")
                    if (orderId > 0) {
                        TTSPurchaseActivity.start(
                            owner.mContext,
                            anchor,
                            orderId
                        )
                    } else {
                        ToastUtil.showText("生成订单失败")
                    }
                } else {
                    // The two fields are checked separately, so a body carrying both msg and
                    // message shows two toasts in a row.
                    if (msg != null) {
                        ToastUtil.showText(msg)
                    }
                    if (message != null) {
                        ToastUtil.showText(message)
                    }
                }
            }
        }
    }
}
