package app.live.core.ui.dialog

import ai.cyvato.dh_live.ui.dialog.ActionRunnable
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog
import ai.cyvato.dh_live.ui.dialog.SaveDouyinCodeFailureAction
import ai.cyvato.dh_live.ui.dialog.SaveDouyinCodeSuccessAction
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Saves the Douyin QR code of the live-config dialog to the gallery (run on a worker thread), then
 * toasts the result on the main thread.
 */
class SaveScreenshotRunnable(private val bitmap: Bitmap, private val dialog: LiveConfigDialog) : Runnable {
    override fun run() {
        val uri = try {
            MediaStore.Images.Media.insertImage(dialog.context.contentResolver, bitmap, "douyin_qr_code", null)
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post(
            ActionRunnable(if (uri != null) SaveDouyinCodeSuccessAction else SaveDouyinCodeFailureAction)
        )
    }
}
