package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log
import app.callback.EventBus as EventBus2
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class LiveConfigUpdateCallback(private val activity: LiveActivity) : JsonCallback<JSONObject>() {

    override fun onSuccess(response: Response<JSONObject>?) {
        response?.body()?.let { info ->
            Log.e("123", "POST_LIVE_APP_CONFIG_UPDATE_OR_CREATE info result $info")
            val code = info.getIntValue("code")
            val msg = info.getString("msg")
            val message = info.getString("message")
            if (code == 200) {
                val jsonObject = info.getJSONObject("data")
                //相同素材回复间隔
                val replyInterval = jsonObject.getIntValue("replyInterval")
                activity.mLiveDetailBean.replyInterval = replyInterval
                activity.mLiveDetailBean.parseExtendInfo(jsonObject)

                EventBus2.getInstance().post("直播间信息更新了", null)
            } else {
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
