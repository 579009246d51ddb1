package app.display

import ai.cyvato.dh_live.LiveApp
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import android.util.Base64
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * 视频号扫码登录流程处理器. LoginTokenCallback hands it the answer to auth_login_code; once the QR
 * image is shown it polls auth_login_status every 3 s, the way DouyinLoginProcessor polls its own,
 * and the listener hears about the QR image, a confirmed login (sessionid, wxuin from the
 * Set-Cookie headers), expiry or an error. Polling and response handling act only while isPolling
 * is true.
 */
class QrLoginProcessor(val listener: QrLoginListener) {

    @Volatile
    var isPolling = false
    var token: String = ""

    /** Polls run on a dedicated background thread, so the 3-second delays never block the caller. */
    var handler: Handler? = Handler(HandlerThread("QrLoginProcessor").apply { start() }.looper)

    /**
     * Takes the login token and, when the answer carries one, the QR image (Base64, as in the
     * Douyin flow); polling starts only for a usable QR.
     */
    fun onLoginToken(token: String, qrcode: String?) {
        if (!isPolling) return
        this.token = token
        val bytes = if (qrcode.isNullOrEmpty()) null else Base64.decode(qrcode, Base64.NO_WRAP)
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (bitmap != null) {
            listener.onQrReady(bitmap)
            schedulePoll()
        } else {
            listener.onError("生成二维码失败")
        }
    }

    /** At most one pending poll; nothing is queued once stopped. */
    fun schedulePoll() {
        handler?.removeCallbacks(pollRunnable)
        if (isPolling) {
            handler?.postDelayed(pollRunnable, 3000)
        }
    }

    /** Stops the flow; answers that arrive later are dropped. */
    fun stop() {
        isPolling = false
        handler?.removeCallbacks(pollRunnable)
        handler?.looper?.quitSafely()
        handler = null
    }

    /** 轮询用户扫码状态: status 0 waiting, 5 scanned, 1 confirmed, 4 expired. */
    var pollRunnable: Runnable = Runnable {
        val headers = Headers.Builder()
            .add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36")
            .build()
        val json = JSONObject()
            .put("token", token)
            .put("timestamp", System.currentTimeMillis().toString())
            .put("_log_finder_uin", "")
            .put("_log_finder_id", "")
            .put("scene", 7)
            .put("reqScene", 7)
        val request = Request.Builder()
            .headers(headers)
            .url("https://channels.weixin.qq.com/cgi-bin/mmfinderassistant-bin/auth/auth_login_status")
            .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString()))
            .build()
        LiveApp.getOkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!isPolling) return
                Log.e("123", "auth_login_status 网络异常: $e")
                // Network failures retry on the normal schedule instead of ending the flow.
                schedulePoll()
            }

            override fun onResponse(call: Call, response: Response) {
                if (!isPolling) {
                    response.close()
                    return
                }
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    response.close()
                    listener.onError("查看用户登录状态信息失败, 状态码: ${response.code()}")
                    return
                }
                val data = try {
                    JSONObject(body.string()).optJSONObject("data")
                } catch (e: Exception) {
                    null
                }
                if (data == null) {
                    listener.onError("查看用户登录状态失败")
                    return
                }
                when (data.optInt("status", -1)) {
                    1 -> {
                        var sessionid = ""
                        var wxuin = ""
                        for (cookie in response.headers("Set-Cookie")) {
                            val pair = cookie.split(";")[0]
                            if (pair.startsWith("sessionid=")) sessionid = pair.removePrefix("sessionid=")
                            if (pair.startsWith("wxuin=")) wxuin = pair.removePrefix("wxuin=")
                        }
                        isPolling = false
                        if (sessionid.isNotEmpty() && wxuin.isNotEmpty()) {
                            listener.onLoginSuccess(sessionid, wxuin)
                        } else {
                            listener.onError("获取登录信息不完整")
                        }
                    }
                    4 -> {
                        // Expiry stops polling without scheduling another request.
                        isPolling = false
                        listener.onQrExpired()
                    }
                    else -> schedulePoll()
                }
            }
        })
    }

    interface QrLoginListener {
        fun onQrReady(bitmap: Bitmap)
        fun onLoginSuccess(sessionid: String, wxuin: String)
        fun onQrExpired()
        fun onError(msg: String)
    }
}
