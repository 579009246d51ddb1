package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.LoadingDialog

/**
 * Cancel listener of the GPT resource loading dialog.
 * Stops the batch TTS loop and dismisses the loading dialog.
 */
class GptResourceCallback(val activity: LiveActivity) : LoadingDialog.CancelListener {
    override fun onCancel() {
        // Clearing the flag makes TtsSynthesisTask return at its next check without posting its
        // own result or toast, so the dialog is closed here.
        activity.batchTtsRunning = false
        activity.loadingGPTResourceDilaog?.dismiss()
    }
}
