package app.live.callback

import app.live.dialog.LoadingDialog3

/**
 * Loading dialog callback that does nothing.
 */
class NoOpListener : LoadingDialog3.Callback {
    /**
     * Cancelling leaves running requests and activity state untouched.
     */
    override fun onCancel() {}
}
