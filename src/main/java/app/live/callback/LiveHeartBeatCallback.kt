/*
 * Keeps the heartbeat loop going. After each heartbeat reply, whether success or failure, it
 * reposts heartBeatRunnable on messageHandler after HEART_BEAT_INTERVAL, so one failed call does
 * not stop later beats.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class LiveHeartBeatCallback(private val activity: LiveActivity) : JsonCallback<JSONObject>() {

    override fun onSuccess(response: Response<JSONObject>?) {
        // If messageHandler is null, no next beat is scheduled and the loop ends.
        if (activity.messageHandler != null) {
            // Removing any queued beat first keeps at most one beat pending on the handler.
            activity.messageHandler!!.removeCallbacks(activity.heartBeatRunnable)
            activity.messageHandler!!.postDelayed(activity.heartBeatRunnable, activity.HEART_BEAT_INTERVAL)
        }
        response?.body()?.let { info -> Log.e("123", "statisticsLiveHeartBeat info result $info") }
    }

    override fun onError(response: Response<JSONObject>?) {
        Log.e("123", "statisticsLiveHeartBeat onError")
        if (activity.messageHandler != null) {
            activity.messageHandler!!.removeCallbacks(activity.heartBeatRunnable)
            activity.messageHandler!!.postDelayed(activity.heartBeatRunnable, activity.HEART_BEAT_INTERVAL)
        }
    }

}
