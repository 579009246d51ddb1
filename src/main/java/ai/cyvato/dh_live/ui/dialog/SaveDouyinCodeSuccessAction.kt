/*
 * Shows a toast saying the QR code was saved to the photo album.
 */
package ai.cyvato.dh_live.ui.dialog

import app.cache.ToastUtil

object SaveDouyinCodeSuccessAction : () -> Unit{
    override fun invoke() {
        ToastUtil.showText("二维码保存成功,请到相册查看")
    }
}
