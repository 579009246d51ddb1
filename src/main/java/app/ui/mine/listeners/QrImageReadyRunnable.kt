/*
 * Runs from the QR code view's queue after a save attempt and shows exactly one toast. A non-null
 * imageUri selects one string resource and null selects the other. The activity is reached through
 * the QrCodeImageTarget that posted this runnable.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.net.Uri
import app.cache.ToastUtil

/**
 * 二维码图片保存结果反馈任务
 *
 * 在图片保存完成后显示结果提示
 *
 * @param host 二维码图片目标Target，用于获取Activity
 * @param imageUri 保存后的图片URI，为null表示保存失败
 */
class QrImageReadyRunnable(private val host: QrCodeImageTarget, private val imageUri: Uri?) : Runnable {
    /**
     * 执行图片保存结果反馈
     *
     * 根据imageUri是否为null显示成功或失败的提示信息
     */
    override fun run() {
        val context: BaseActivity = host.activity.mContext
        ToastUtil.showText(
            host.activity.resources.getString(
                if (imageUri != null) 2131755610
                else 2131755609
            )
        )
    }
}
