/*
 * OkHttp callback for the QR login's token request. A network error, a failed status, a missing
 * body, an empty token or bad JSON each reach the listener as a single onError, and a usable token
 * goes to onLoginToken.
 */
package app.display

import android.text.TextUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 视频号登录 token 请求回调: reads data.token (and data.qrcode when given) and hands them to the
 * processor. Answers arriving after the processor stopped are dropped.
 */
class LoginTokenCallback(val processor: QrLoginProcessor) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (!processor.isPolling) return
        processor.listener.onError("获取token网络异常")
    }

    override fun onResponse(call: Call, response: Response) {
        // Once the processor has stopped, the response is closed unread, which releases the
        // connection, and the listener is not called.
        if (!processor.isPolling) {
            response.close()
            return
        }
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            response.close()
            processor.listener.onError("获取token失败, 状态码: ${response.code()}")
            return
        }
        try {
            val data = JSONObject(body.string()).optJSONObject("data")
            // A missing data object and a missing token both become the empty string and take the
            // error path.
            val token = data?.optString("token") ?: ""
            if (TextUtils.isEmpty(token)) {
                processor.listener.onError("获取token失败")
                return
            }
            processor.onLoginToken(token, data?.optString("qrcode"))
        } catch (e: Exception) {
            processor.listener.onError("获取token JSON解析异常, e: $e")
        }
    }
}
