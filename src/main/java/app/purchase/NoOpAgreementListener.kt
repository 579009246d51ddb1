/*
 * Singleton back-press listener for MessageDialog that ignores the back press.
 */
package app.purchase

import app.live.dialog.MessageDialog

/**
 * 空监听器
 */
object NoOpAgreementListener : MessageDialog.BackPressListener {
    override fun onBack() {
        // 不需要处理
    }
}
