/*
 * Reports the result of one request that turns card explanation on or off, as an OkHttp callback
 * tied to one room, card and product. Results go to the manager's host through
 * onCardExplainResult, and that host must be a LiveMediaPlaybackService.DouyinLocalLiveHost or the
 * cast throws. A result counts as a success only when the HTTP code is 200 or 201, a body is
 * present and the JSON status_code is 0; the message is then empty, and otherwise it names the
 * direction (打开 for enable true, 关闭 for false) and the cause.
 */
package app.display

import ai.cyvato.dh_live.service.LiveMediaPlaybackService
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * enable only selects the wording of the reported and logged messages; the three ids are passed
 * back unchanged with every result.
 */
class CardExplainCallback(
    private val manager: DouyinLocalLiveManager,
    private val roomId: String,
    private val cardId: String,
    private val productId: String,
    private val enable: Boolean
) : Callback {

    /**
     * Failures with no HTTP response at all are reported with ok false and the exception text.
     */
    override fun onFailure(call: Call, e: IOException) {
        val dhLiveService : LiveMediaPlaybackService.DouyinLocalLiveHost = manager.host as LiveMediaPlaybackService.DouyinLocalLiveHost
        dhLiveService.onCardExplainResult(roomId, cardId, productId, false, "DouyinLocalLiveManager  ${if (enable) "打开" else "关闭"}卡片讲解网络异常: $e")
        Log.e("123", "DouyinLocalLiveManager  ${if (!enable) "关闭" else "打开"}卡片讲解网络异常: $e")
    }

    override fun onResponse(call: Call, response: Response) {
        val statusCode = response.code()
        val body = response.body()
        // A 201 is accepted like a 200; any other code, or a missing body, is a failure, and the
        // response is closed here because its body is never read.
        if ((statusCode != 200 && statusCode != 201) || body == null) {
            val dhLiveService : LiveMediaPlaybackService.DouyinLocalLiveHost = manager.host as LiveMediaPlaybackService.DouyinLocalLiveHost
            dhLiveService.onCardExplainResult(roomId, cardId, productId, false, " DouyinLocalLiveManager ${if (enable) "打开" else "关闭"}讲解失败, 状态码: $statusCode")

            Log.e("123", ">>> DouyinLocalLiveManager ${if (!enable) "关闭" else "打开"}讲解失败, 状态码: $statusCode")
            response.close()
            return
        }
        // string() reads the whole body and closes it, so the paths below need no explicit close.
        val bodyStr = body.string()


        Log.e("123", "DouyinLocalLiveManager switch bodyStr: $bodyStr")

        // A body that is not JSON, or lacks status_code or status_msg, is reported as a failure.
        try {
            val jsonObject = JSONObject(bodyStr)
            val errCode = jsonObject.getInt("status_code")
            val errMsg = jsonObject.getString("status_msg")
            // Only status_code 0 counts as success, e.g. {"status_code":0,"status_msg":""} reports
            // ok true with an empty message, while status_code 10 reports ok false with both
            // fields in the text.
            if (errCode == 0) {
                val dhLiveService : LiveMediaPlaybackService.DouyinLocalLiveHost = manager.host as LiveMediaPlaybackService.DouyinLocalLiveHost
                dhLiveService.onCardExplainResult(roomId, cardId, productId, true, "")

                Log.e("123", ">>> DouyinLocalLiveManager ${if (!enable) "关闭" else "打开"}讲解成功")
            } else {
                val dhLiveService : LiveMediaPlaybackService.DouyinLocalLiveHost = manager.host as LiveMediaPlaybackService.DouyinLocalLiveHost
                dhLiveService.onCardExplainResult(roomId, cardId, productId, false, "DouyinLocalLiveManager 讲解失败, status_code: ${errCode} status_msg: ${errMsg}")
                Log.e("123", ">>> DouyinLocalLiveManager ${if (!enable) "关闭" else "打开"}讲解失败, status_code: ${errCode} status_msg: ${errMsg}")
            }
        } catch (e: JSONException) {
            val dhLiveService : LiveMediaPlaybackService.DouyinLocalLiveHost = manager.host as LiveMediaPlaybackService.DouyinLocalLiveHost
            dhLiveService.onCardExplainResult(roomId, cardId, productId, false, "DouyinLocalLiveManager ${if (enable) "打开" else "关闭"}讲解失败: $e")
            Log.e("123", ">>> DouyinLocalLiveManager ${if (!enable) "关闭" else "打开"}讲解失败: $e")
        }
    }
}
