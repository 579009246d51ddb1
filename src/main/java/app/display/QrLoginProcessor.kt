package app.display

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * 视频号扫码登录流程处理器. LoginTokenCallback hands it the answer to auth_login_code; the
 * listener hears about the QR image, a confirmed login (sessionid, wxuin), expiry or an error.
 * Polling and response handling act only while isPolling is true.
 */
class QrLoginProcessor(val listener: QrLoginListener) {

    var isPolling = false
    var token: String = ""

    /**
     * Takes the login token and, when the answer carries one, the QR image (Base64, as in the
     * Douyin flow). The first commit's code keeps no status poll for this platform, so without an
     * image the login cannot go on and an error is reported.
     */
    fun onLoginToken(token: String, qrcode: String?) {
        if (!isPolling) return
        this.token = token
        val bytes = if (qrcode.isNullOrEmpty()) null else Base64.decode(qrcode, Base64.NO_WRAP)
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (bitmap != null) {
            listener.onQrReady(bitmap)
        } else {
            listener.onError("生成二维码失败")
        }
    }

    /** Stops the flow; answers that arrive later are dropped. */
    fun stop() {
        isPolling = false
    }

    interface QrLoginListener {
        fun onQrReady(bitmap: Bitmap)
        fun onLoginSuccess(sessionid: String, wxuin: String)
        fun onQrExpired()
        fun onError(msg: String)
    }
}
