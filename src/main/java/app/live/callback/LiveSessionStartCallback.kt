/*
 * Logs the result of the start-session statistics request. A success prints the body when present,
 * and an error only logs, with nothing retried.
 */
package app.live.callback

import android.util.Log
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class LiveSessionStartCallback : JsonCallback<JSONObject>() {

    override fun onSuccess(response: Response<JSONObject>?) {
        response?.body()?.let { info -> Log.e("123", "statisticsStartSession info result $info") }
    }

    override fun onError(response: Response<JSONObject>?) {
        Log.e("123", "statisticsStartSession onError")
    }

}
