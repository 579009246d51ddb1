package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import o.g.a.g.a_2

class LiveHeartBeatCallback(private val activity: LiveActivity) : JsonCallback<JSONObject>() {

    override fun onSuccess(response: a_2<JSONObject>?) {
        if (activity.messageHandler != null) {
            activity.messageHandler!!.removeCallbacks(activity.heartBeatRunnable)
            activity.messageHandler!!.postDelayed(activity.heartBeatRunnable, activity.HEART_BEAT_INTERVAL)
        }
        response?.a?.let { info -> Log.e("123", "statisticsLiveHeartBeat info result $info") }
    }

    override fun onError(response: a_2<JSONObject>?) {
        Log.e("123", "statisticsLiveHeartBeat onError")
        if (activity.messageHandler != null) {
            activity.messageHandler!!.removeCallbacks(activity.heartBeatRunnable)
            activity.messageHandler!!.postDelayed(activity.heartBeatRunnable, activity.HEART_BEAT_INTERVAL)
        }
    }

}
