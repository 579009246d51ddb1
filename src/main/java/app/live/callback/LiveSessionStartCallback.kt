package app.live.callback

import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import o.g.a.g.a_2

class LiveSessionStartCallback : JsonCallback<JSONObject>() {

    override fun onSuccess(response: a_2<JSONObject>?) {
        response?.a?.let { info -> Log.e("123", "statisticsStartSession info result $info") }
    }

    override fun onError(response: a_2<JSONObject>?) {
        Log.e("123", "statisticsStartSession onError")
    }

}
