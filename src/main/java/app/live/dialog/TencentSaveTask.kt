package app.live.dialog

import app.analytics.AppUtils
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog
import ai.cyvato.dh_live.ui.dialog.SaveTencentCodeFailureAction
import ai.cyvato.dh_live.ui.dialog.SaveTencentCodeSuccessAction
import java.io.ByteArrayInputStream

/**
 * 将腾讯二维码以 JPEG 保存到相册，
 * 并按保存结果调用 [LiveConfigDialog.postAction]。
 */
class SaveTencentQrCodeTask(
    val bitmap: android.graphics.Bitmap,
    val dialog: LiveConfigDialog,
) : Runnable {
    /**
     * Quality 100 gives the largest JPEG, and the whole image is buffered in memory first. A null
     * return from saveImage counts as failure.
     */
    override fun run() {
        val out = java.io.ByteArrayOutputStream()
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out)
        val isBm = ByteArrayInputStream(out.toByteArray())
        // Adds the Live_qr_code_ prefix and .jpg suffix to the generated file name.
        val picFileName = AppUtils.createFileName("Live_qr_code_", ".jpg")
        val check = AppUtils.saveImage(dialog.context, picFileName, isBm, "image/jpeg")
        if (check != null) {
            dialog.postAction(SaveTencentCodeSuccessAction)
        } else {
            dialog.postAction(SaveTencentCodeFailureAction)
        }
    }
}
