/*
 * Loads the payment type list for TTSPurchaseActivity. Each reply entry becomes a PayTypeInfo
 * appended to mPayTypeList, the first entry becomes mSelect, and mPayTypeAdapter is refilled and
 * redrawn with that selection. The loading dialog closes on every outcome, before any parsing.
 */
package app.purchase

import ai.cyvato.dh_live.bean.pay.PayTypeInfo
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class PayTypeListCallback(val activity: TTSPurchaseActivity) : JsonCallback<JSONObject>() {

    override fun onError(response: Response<JSONObject>?) {
        super.onError(response)
        activity.mLoadingDialog?.dismiss()
    }

    override fun onSuccess(response: Response<JSONObject>?) {
        // The dialog is dismissed first, so it also closes for a null body or a failure code.
        activity.mLoadingDialog?.dismiss()
        response?.body()?.let { jsonObject ->
            Log.e("123", "queryPayList result $jsonObject")
            val code = jsonObject.getIntValue("code")
            val msg = jsonObject.getString("msg")
            when (code) {
                // Success here is code 0, not 200. A missing code also reads as 0 through
                // getIntValue.
                0 -> {
                    // 获取支付方式列表
                    val dataArr = jsonObject.getJSONArray("data")
                    if (dataArr != null) {
                        for (i in 0 until dataArr.size) {
                            val payTypeInfo = PayTypeInfo()
                            val data = dataArr.getJSONObject(i)
                            payTypeInfo.id = data.getIntValue("id")
                            payTypeInfo.code = data.getString("code")
                            payTypeInfo.displayStr = data.getString("displayStr")
                            payTypeInfo.remark = data.getString("remark")
                            payTypeInfo.icon = data.getString("icon")
                            // Entries with code "apple_pay" are skipped. For example, data
                            // [apple_pay, wx_app] keeps only wx_app, which then becomes the
                            // default selection.
                            if (payTypeInfo.code != "apple_pay") { // 非苹果支付，可以正常添加
                                // Items are appended to whatever mPayTypeList already holds; this
                                // method does not clear it.
                                activity.mPayTypeList.add(payTypeInfo)
                            }
                        }
                    }
                    // 设置支付方式，默认选中第一个
                    if (activity.mPayTypeList.size > 0) {
                        activity.mSelect = activity.mPayTypeList[0]
                        activity.mPayTypeAdapter?.let {
                            // The adapter's items are cleared and replaced by the whole list
                            // before notifyDataSetChanged runs below.
                            it.items.clear()
                            it.items.addAll(activity.mPayTypeList)
                        }
                        activity.mSelect?.let { data ->
                            activity.mPayTypeAdapter?.let {
                                it.selectedType = data
                                it.notifyDataSetChanged()
                            }
                        }
                    }
                }
                else -> {
                    msg?.let { ToastUtil.showText(it) }
                }
            }
        }
    }
}
