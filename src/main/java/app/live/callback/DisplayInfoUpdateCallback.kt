package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.cache.ToastUtil
import app.callback.EventBus as EventBus2
import app.network.JsonCallback
import android.util.Log
import com.alibaba.fastjson.JSONObject

/**
 * On success the local live detail is updated and the camera preview is reconnected.
 */
class DisplayInfoUpdateCallback(val activity: LiveActivity, val displayInfo: AudioLiveDisplayInfo) : JsonCallback<JSONObject?>() {
    override fun onSuccess(response: com.lzy.okgo.model.Response<JSONObject?>?) {
        if (response == null || response.body() == null) {
            return
        }
        val body: JSONObject = response.body()!!
        Log.e("123", "updateDisplayInfo info result $body")
        val code = body.getIntValue("code")
        val msg = body.getString("msg")
        if (code == 200) {
            if (activity.gptLiveConfigDisplayDialog != null) {
                activity.gptLiveConfigDisplayDialog!!.dismiss()
            }
            // Mode 3 saves the video locally for this live's id and type.
            if (displayInfo.displayMode == 3) {
                displayInfo.saveLocalVideo(
                    activity.mContext,
                    activity.mLiveDetailBean.id,
                    activity.mLiveDetailBean.liveType,
                )
            }
            EventBus2.getInstance().post("直播间信息更新了", null)
            // Mode 1 replaces the whole liveConfig with a JSON object holding only displayRtmp.
            if (displayInfo.displayMode == 1) {
                val liveConfig: JSONObject = JSONObject()
                liveConfig.put("displayRtmp", displayInfo.rtmpUrl)
                activity.mLiveDetailBean.setLiveConfig(liveConfig.toJSONString())
            }
            activity.mLiveDetailBean.setDisplayInfo(displayInfo)
            Log.e(
                "123",
                "直播间预览模式更新，重新连接预览",
            )
            // The reconnect comes last, so the preview reads the display info just stored.
            activity.connectCamera()
        } else {
            // A non-200 code only shows msg; the config dialog stays open.
            ToastUtil.showText(msg)
        }
    }
}
