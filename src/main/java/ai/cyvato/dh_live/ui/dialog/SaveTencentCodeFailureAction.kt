/*
 * Shows a toast saying the QR code image could not be saved.
 */
package ai.cyvato.dh_live.ui.dialog

import app.cache.ToastUtil

object SaveTencentCodeFailureAction : () -> Unit{
    override fun invoke() {
        ToastUtil.showText("二维码保存失败")
    }
}
