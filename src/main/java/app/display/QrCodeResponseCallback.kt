/*
 * Handles the reply that supplies the QR code. While the processor is active, a 200 or 201 reply
 * whose data holds a non-empty token and qrcode goes to showQrCode. Every other outcome while
 * active goes to onError, and an inactive processor ignores the reply.
 */
package app.display

import android.text.TextUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 二维码请求响应回调
 */
class QrCodeResponseCallback(
    val processor: DouyinLoginProcessor
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (!processor.active) return
        processor.listener.onError("获取token网络异常")
    }

    override fun onResponse(call: Call, response: Response) {
        if (!processor.active) {
            response.close()
            return
        }
        val code = response.code()
        val body = response.body()
        if (code != 200 && code != 201 || body == null) {
            response.close()
            processor.listener.onError("获取二维码信息失败, 状态码: $code")
            return
        }
        val bodyStr = body.string()
        try {
            val json = JSONObject(bodyStr)
            // getString throws when message is absent, so such a reply ends in the catch even if
            // data is present.
            val message = json.getString("message")
            var dataNode = json.optJSONObject("data")
            if (dataNode == null) {
                processor.listener.onError("获取二维码信息失败, 异常信息: $message")
                return
            }
            var token = dataNode.optString("token")
            var qrcode = dataNode.optString("qrcode")
            var expireTime = dataNode.optLong("expire_time", 0)

            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(qrcode)) {
                processor.listener.onError("获取二维码token或qrcode信息失败, token: $token qrcode: $qrcode")
                return
            }

            // Runs on the OkHttp thread; exceptions thrown inside showQrCode, such as bad Base64,
            // are caught below.
            processor.showQrCode(qrcode, token, expireTime)
        } catch (e: Exception) {
            processor.listener.onError("获取二维码信息信息JSON解析异常, e: $e")
        }
    }
}
