/*
 * Handles the order-creation reply for TTSPurchaseActivity. When the reply has code 0 and its data
 * has status 0, the displayContent string is parsed as JSON. For the wx_app pay type, it is copied
 * into a WxPrePayBean that is passed to WXPayEntryActivity.wxPay. Every other outcome ends in a
 * toast or, for other pay codes, in no action.
 */
package app.purchase

import ai.cyvato.dh_live.bean.pay.PayTypeInfo
import ai.cyvato.dh_live.bean.pay.wx.WxPrePayBean
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity
import ai.cyvato.dh_live.wxapi.WXPayEntryActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class WxPayOrderCallback(
    val payTypeInfo: PayTypeInfo,
    val activity: TTSPurchaseActivity
) : JsonCallback<JSONObject>() {

    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        activity.mLoadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        // The loading dialog closes before parsing, so it is gone on every reply, including a null
        // body.
        activity.mLoadingDialog?.dismiss()
        response?.body()?.let { jsonObject ->
            Log.e("123", "pay result $jsonObject")
            val code = jsonObject.getIntValue("code")
            val msg = jsonObject.getString("msg")
            val message = jsonObject.getString("message")
            when (code) {
                0 -> {
                    // 获取订单数据
                    val data = jsonObject.getJSONObject("data")
                    if (data != null) {
                        // getIntValue gives 0 for a missing status, so data without a status takes
                        // the status 0 path.
                        val status = data.getIntValue("status")
                        when (status) {
                            0 -> {
                                val displayContent = JSON.parseObject(data.getString("displayContent"))
                                // Only "wx_app" is handled. Any other pay code with status 0 does
                                // nothing further and shows no message.
                                when (payTypeInfo.code) {
                                    "wx_app" -> {
                                        val bean = WxPrePayBean()
                                        // Keys are read case-sensitively and differ in case from
                                        // the bean fields, so each pair must be kept as written.
                                        // For example, appid fills appId and partnerId fills
                                        // partnerid.
                                        bean.appId = displayContent.getString("appid")
                                        bean.partnerid = displayContent.getString("partnerId")
                                        bean.prepayid = displayContent.getString("prepayId")
                                        bean.nonceStr = displayContent.getString("noncestr")
                                        bean.packageValue = displayContent.getString("packageValue")
                                        bean.timeStamp = displayContent.getString("timestamp")
                                        bean.sign = displayContent.getString("sign")
                                        WXPayEntryActivity.wxPay(
                                            activity.mContext,
                                            bean
                                        )
                                    }
                                }
                            }
                            else -> {
                                // Any non-zero status, for example 1, shows a toast containing
                                // that number and starts no payment.
                                ToastUtil.showText("购买状态异常status: $status")
                            }
                        }
                    } else {
                        ToastUtil.showText("生成订单失败")
                    }
                }
                else -> {
                    // Both msg and message are toasted when present, so a reply may show two
                    // messages.
                    msg?.let { ToastUtil.showText(it) }
                    message?.let { ToastUtil.showText(it) }
                }
            }
        }
    }
}
