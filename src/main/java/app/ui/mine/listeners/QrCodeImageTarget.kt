/*
 * Receives the QR code bitmap that Glide loaded and re-encodes it as PNG bytes. The bytes go as a
 * stream to AppUtils.saveImage under a generated name with the "Live_" prefix and ".png" suffix. A
 * QrImageReadyRunnable carrying the returned Uri is then posted on the iv_qr_code view, so the
 * result toast runs from that view's queue.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.mine.ContactServerActivity
import android.graphics.Bitmap
import android.widget.ImageView
import app.analytics.AppUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * 二维码图片加载目标
 *
 * 继承自Glide的SimpleTarget，用于处理二维码图片的加载和保存
 *
 * @param activity 联系客服Activity实例
 */
class QrCodeImageTarget(val activity: ContactServerActivity) : SimpleTarget<Bitmap>() {
    /**
     * 资源加载完成回调
     *
     * 当二维码图片加载完成后，将位图转为PNG输入流并保存
     * 保存完成后通过二维码视图的post显示结果提示
     *
     * @param resource 加载的二维码位图
     * @param transition 加载过渡
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val baos = ByteArrayOutputStream()
        // A quality of 100 is passed, but PNG is lossless and ignores the quality value.
        resource.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val isBm = ByteArrayInputStream(baos.toByteArray())
        val imageUri = AppUtils.saveImage(activity.mContext, AppUtils.createFileName("Live_", ".png"), isBm, "image/png")
        // The Uri may be null, and the runnable uses that to choose between the success message
        // and the failure message.
        activity.findViewById<ImageView>(R.id.iv_qr_code).post(QrImageReadyRunnable(this, imageUri))
    }
}
