package app.live.callback

import app.live.dialog.LoadingDialog

/**
 * Loading dialog callback that does nothing.
 */
class NoOpListener : LoadingDialog.CancelListener {
    /**
     * Cancelling leaves running requests and activity state untouched.
     */
    override fun onCancel() {}
}
