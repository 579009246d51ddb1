/*
 * Handles the reply to a batch add of rule talkings from AISmartConfigActivity. The loading dialog
 * closes on both success and error. Code 200 calls end(), and any other code toasts msg.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class SmartBatchCallback(val activity: AISmartConfigActivity) :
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
            if (code == 200) {
                activity.end()
            } else { //异常提示
                // Only msg is shown here, so text that arrives under the message key gives no
                // toast in this callback.
                ToastUtil.showText(msg)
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
