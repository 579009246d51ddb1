package app.live.dialog

import android.graphics.Bitmap
import app.analytics.AppUtils
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog
import ai.cyvato.dh_live.ui.dialog.SaveDouyinCodeFailureAction
import ai.cyvato.dh_live.ui.dialog.SaveDouyinCodeSuccessAction
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * 将抖音二维码以 JPEG 保存到相册，
 * 并按保存结果调用 [LiveConfigDialog.postAction]。
 */
class SaveQrCodeJpegTask(
    val bitmap: Bitmap,
    val dialog: LiveConfigDialog,
) : Runnable {

    /**
     * Quality 100 gives the largest JPEG, and the whole image is buffered in memory first. A null
     * return from saveImage counts as failure.
     */
    override fun run() {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        val isBm = ByteArrayInputStream(out.toByteArray())
        // Adds the Live_qr_code_ prefix and .jpg suffix to the generated file name.
        val picFileName = AppUtils.createFileName("Live_qr_code_", ".jpg")
        val check = AppUtils.saveImage(dialog.context, picFileName, isBm, "image/jpeg")
        if (check != null) {
            dialog.postAction(SaveDouyinCodeSuccessAction)
        } else {
            dialog.postAction(SaveDouyinCodeFailureAction)
        }
    }
}
