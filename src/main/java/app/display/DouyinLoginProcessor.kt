/*
 * Runs a QR-code login. A Base64 image string and a token become a Bitmap for the listener. A
 * status check is then posted every 3000 ms on a private HandlerThread. Each check sends an HTTP
 * request carrying the token and reschedules itself while the status is "new", "scanned" or
 * unknown, or after a network failure. A "confirmed" status builds a DYLocalLiveSessionInfo from
 * the user data and Set-Cookie headers, and "expired" clears active. Every reschedule depends on
 * active, and after stopPolling no poll can be posted because handler is null.
 */
package app.display

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.DYLocalLiveSessionInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Base64
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * 抖音扫码登录流程处理器
 */
class DouyinLoginProcessor(
    val listener: LoginListener
) {
    /**
     * Recycled before a new image is decoded and again in stopPolling, so a bitmap given to
     * onQrReady must not be drawn after either of these.
     */
    var qrBitmap: Bitmap? = null
    /**
     * Read by every status request; showQrCode sets it before it schedules the first poll.
     */
    var qrToken: String = ""
    /**
     * Written from the caller's thread and read on OkHttp callback threads. A poll is posted only
     * while it is true, and this class only ever sets it to false, so a caller must set it to true
     * before showQrCode.
     */
    @Volatile
    var active = false

    /**
     * Handler on its own thread, started when the processor is built; only pollRunnable is posted
     * to it, and stopPolling quits the looper and nulls this field.
     */
    var handler: Handler? = Handler(
        HandlerThread("DouyinLoginProcessor").apply { start() }.looper,
        NoOpMessageCallback
    )

    /**
     * 展示二维码
     */
    fun showQrCode(qrcode: String, token: String, expireTime: Long) {
        qrToken = token

        // 释放上一次的资源
        qrBitmap?.recycle()

        // Malformed Base64 throws IllegalArgumentException, which is not caught here; when called
        // from QrCodeResponseCallback it lands in that class's catch.
        val bytes = Base64.decode(qrcode, Base64.NO_WRAP)
        // Returns null when the bytes are not a decodable image, which takes the error branch
        // below.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        qrBitmap = bitmap

        if (bitmap != null) {
            listener.onQrReady(bitmap)
            schedulePoll()
        } else {
            listener.onError("生成二维码失败")
        }
    }

    /**
     * 调度下一次轮询
     */
    fun schedulePoll() {
        // Removing first keeps at most one pending poll when this is called again before the
        // earlier one runs.
        handler?.removeCallbacks(pollRunnable)
        if (active) {
            // The 3000 ms delay is counted from the previous response, not at a fixed rate, so
            // slow replies stretch the interval.
            handler?.postDelayed(pollRunnable, 3000)
        }
    }

    /**
     * 停止处理，释放资源
     */
    fun stopPolling() {
        active = false
        handler?.removeCallbacks(pollRunnable)
        // quitSafely drops the delayed poll, but a request already in flight still calls back,
        // which is why both callbacks check active first.
        handler?.looper?.quitSafely()
        handler = null
        qrBitmap?.recycle()
    }

    /**
     * 轮询用户扫码状态
     */
    var pollRunnable: Runnable = Runnable {
        Log.e("123", "发起查看用户登录状态")
        // Desktop browser User-Agent attached to every status check.
        val headers = Headers.Builder()
            .add(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36"
            )
            .build()
        val request = Request.Builder()
            .url(
                "https://eos.douyin.com/passport/web/check_qrconnect/" +
                    "?next=https://eos.douyin.com&token=${qrToken}&ui_version=3.2.1&aid=YOUR_AID" +
                    "&account_sdk_source=web&sdk_version=2.2.5&language=zh"
            )
            .headers(headers)
            .build()

        // Asynchronous; both callbacks and so every listener call from them run on OkHttp threads,
        // not on the handler thread or the main thread.
        LiveApp.getOkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Once active is false the failure is dropped; otherwise the check is retried with
                // no limit on attempts.
                if (!active) return
                Log.e("123", "发起查看用户登录状态网络异常: $e")
                schedulePoll()
            }

            override fun onResponse(call: Call, response: Response) {
                if (!active) {
                    // Closing releases the connection because the body is never read on this path.
                    response.close()
                    return
                }
                val code = response.code()
                val respBody = response.body()
                // Any status other than 200 or 201, or a missing body, reports an error and
                // schedules nothing, so polling ends.
                if (code != 200 && code != 201 || respBody == null) {
                    listener.onError("查看用户登录状态信息失败, 状态码: $code")
                    response.close()
                    return
                }
                // string() reads the body and closes it, so the later return paths need no close.
                val bodyStr = respBody.string()
                Log.e("123", "auth_login_status bodyStr: $bodyStr")
                // Unparseable JSON reports an error and ends polling.
                val json = try {
                    JSONObject(bodyStr)
                } catch (e: JSONException) {
                    listener.onError("查看用户登录状态失败, 响应解析失败")
                    return
                }
                val message = json.optString("message")
                val dataNode = json.optJSONObject("data")
                // A missing data object also ends polling; message is an empty string when the
                // server sent none.
                if (dataNode == null) {
                    listener.onError("查看用户登录状态失败, message: $message")
                    return
                }
                // "new" and "scanned" are handled the same way; both keep polling.
                when (val status = dataNode.optString("status")) {
                    "new" -> {
                        schedulePoll()
                    }
                    "scanned" -> {
                        schedulePoll()
                    }
                    "confirmed" -> {
                        Log.e("123", "status: ${status} response.headers: ${response.headers().names()}")

                        // 提取用户信息
                        val userData = dataNode.optJSONObject("user_data")
                        // Defaults kept when user_data is absent; they reach
                        // DYLocalLiveSessionInfo unchanged.
                        var userId: Long = 0
                        var userIdStr: String = ""
                        var isBlocked: Int = -1
                        var isBlocking: Int = -1
                        var vcdAccount: Int = -1
                        var mobileStr = ""

                        if (userData != null) {
                            userId = userData.optLong("user_id", 0)
                            userIdStr = userData.optString("user_id_str")
                            isBlocked = userData.optInt("is_blocked", -1)
                            isBlocking = userData.optInt("is_blocking", -1)
                            vcdAccount = userData.optInt("vcd_account", -1)
                            mobileStr = userData.optString("mobile")
                        }

                        // 提取cookie
                        val cookies = response.headers().toMultimap()["Set-Cookie"]?.let {
                            var sidGuard = ""
                            var uidTt = ""
                            var uidTtSs = ""
                            var sidTt = ""
                            var sessionId = ""
                            var sessionIdSs = ""
                            val length = it.size
                            for (i in 0 until length) {
                                val cookie = it[i]
                                if (cookie.startsWith("sid_guard=")) {
                                    sidGuard = cookie.split(";")[0].replace("sid_guard=", "")
                                } else if (cookie.startsWith("uid_tt=")) {
                                    uidTt = cookie.split(";")[0].replace("uid_tt=", "")
                                } else if (cookie.startsWith("uid_tt_ss=")) {
                                    uidTtSs = cookie.split(";")[0].replace("uid_tt_ss=", "")
                                } else if (cookie.startsWith("sid_tt=")) {
                                    sidTt = cookie.split(";")[0].replace("sid_tt=", "")
                                } else if (cookie.startsWith("sessionid=")) {
                                    sessionId = cookie.split(";")[0].replace("sessionid=", "")
                                } else if (cookie.startsWith("sessionid_ss=")) {
                                    sessionIdSs = cookie.split(";")[0].replace("sessionid_ss=", "")
                                }
                            }
                            DYLocalLiveSessionInfo(
                                sidGuard, uidTt, uidTtSs, sidTt, sessionId, sessionIdSs,
                                userId, userIdStr, isBlocked, isBlocking, vcdAccount, mobileStr
                            )
                        }

                        // With no Set-Cookie header at all, the session still gets the user
                        // fields, but all six cookie values are empty.
                        val sessionInfo = cookies ?: DYLocalLiveSessionInfo(
                            "", "", "", "", "", "",
                            userId, userIdStr, isBlocked, isBlocking, vcdAccount, mobileStr
                        )

                        // Decided by DYLocalLiveSessionInfo's check() and block(). No path in this
                        // branch reschedules, so polling ends after a confirmed status.
                        if (sessionInfo.check()) {
                            if (sessionInfo.block()) {
                                listener.onBlocked()
                            } else {
                                listener.onLoginSuccess(sessionInfo)
                            }
                        } else {
                            listener.onError("获取登录信息不完整 sessionInfo: $sessionInfo")
                        }
                    }
                    "expired" -> {
                        // Stops any later poll from being posted; the handler thread keeps running
                        // until stopPolling.
                        active = false
                        listener.onExpired()
                    }
                    else -> {
                        // An unknown status keeps polling instead of failing.
                        Log.e("123", "未知的等待状态")
                        schedulePoll()
                    }
                }
            }
        })
    }

    /**
     * 空回调
     */
    private object NoOpMessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Returning false lets the Handler go on to process the message itself.
            return false
        }
    }

    /**
     * 登录流程事件回调
     */
    interface LoginListener {
        /**
         * 二维码准备就绪
         */
        fun onQrReady(bitmap: Bitmap)

        /**
         * 二维码过期
         */
        fun onExpired()

        /**
         * 获取登录信息错误
         * @param message 错误信息
         */
        fun onError(message: String)

        /**
         * 登录拦截
         */
        fun onBlocked()

        /**
         * 登录成功
         * @param sessionInfo 登录信息
         */
        fun onLoginSuccess(sessionInfo: DYLocalLiveSessionInfo)
    }
}
