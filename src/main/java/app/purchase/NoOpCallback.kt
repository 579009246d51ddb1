/*
 * A shared singleton, so one instance can be passed to any number of MessageDialogs.
 */
package app.purchase

import app.live.dialog.MessageDialog

/**
 * 不做任何处理的回调。
 */
object NoOpCallback : MessageDialog.BackPressListener {
    override fun onBack() {}
}
