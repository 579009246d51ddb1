/*
 * Any reply that is not empty, whatever its code, stores autoReplySeconds in mLiveDetailBean,
 * broadcasts the room-info-updated event and passes ruleList to submitAudioFileAutoReply. The
 * loading dialog stays open for that next request and is closed here only on a transport error. An
 * empty reply ends the chain without closing the dialog.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.callback.EventBus
import app.network.JsonCallback
import android.util.Log
import com.alibaba.fastjson.JSONObject

/** 直播间信息更新回调：保存 replyInterval，并继续提交音频自动回复规则。 */
class LiveInfoUpdateCallback(
    val liveActivity: LiveActivity,
    val autoReplySeconds: Int,
    val ruleList: ArrayList<AutoReplyInfo>,
) : JsonCallback<JSONObject?>() {
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject?>?) {
        if (response == null || response.body() == null) {
            return
        }
        val body: JSONObject = response.body()!!
        Log.e(
            "123",
            "CREATE_OR_UPDATE_LIVE_INFO info result $body",
        )
        liveActivity.mLiveDetailBean.replyInterval = autoReplySeconds
        EventBus.getInstance().post("直播间信息更新了", null)
        liveActivity.submitAudioFileAutoReply(ruleList)
    }

    override fun onError(response: com.lzy.okgo.model.Response<JSONObject?>) {
        super.onError(response)
        if (liveActivity.loadingProgress2Dialog != null) {
            liveActivity.loadingProgress2Dialog!!.dismiss()
        }
    }
}
