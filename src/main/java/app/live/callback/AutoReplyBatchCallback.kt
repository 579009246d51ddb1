/*
 * Handles the server reply to a batch save of auto-reply rules on the live screen. Every success
 * reply closes the loading dialog first, even an empty one. A code of 200 closes both rule edit
 * dialogs and replaces the local autoReplyList with the ruleList given at construction. Any other
 * code shows the server msg as a toast. A transport error only closes the loading dialog, after
 * the base class has handled it.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.cache.ToastUtil
import app.network.JsonCallback
import android.util.Log
import com.alibaba.fastjson.JSONObject

class AutoReplyBatchCallback(val liveActivity: LiveActivity, val ruleList: ArrayList<*>) : JsonCallback<JSONObject?>() {
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject?>?) {
        if (liveActivity.loadingProgress2Dialog != null) {
            liveActivity.loadingProgress2Dialog!!.dismiss()
        }
        if (response == null || response.body() == null) {
            return
        }
        val body: JSONObject = response.body()!!
        Log.e("123", "BATCH_ADD_RULE_TALKINGS info result $body")
        val code = body.getIntValue("code")
        val msg = body.getString("msg")
        if (code == 200) {
            if (liveActivity.mAutoReplyEditDialog != null) {
                liveActivity.mAutoReplyEditDialog!!.dismiss()
            }
            if (liveActivity.mOldAutoReplyEditDialog != null) {
                liveActivity.mOldAutoReplyEditDialog!!.dismiss()
            }
            liveActivity.mLiveDetailBean.autoReplyList.clear()
            // Clearing and then adding keeps the same autoReplyList instance, so any holder of
            // that list sees the new rules.
            liveActivity.mLiveDetailBean.autoReplyList.addAll(ruleList as Collection<Nothing>)
            ToastUtil.showText("自动回复规则更新成功")
        } else {
            ToastUtil.showText(msg)
        }
    }

    override fun onError(response: com.lzy.okgo.model.Response<JSONObject?>) {
        super.onError(response)
        if (liveActivity.loadingProgress2Dialog != null) {
            liveActivity.loadingProgress2Dialog!!.dismiss()
        }
    }
}
