/*
 * Dismisses LiveActivity's GPT load display dialog only if it exists and is currently showing.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity

class DismissGptLoadDialogTask(val activity: LiveActivity) : Runnable {
    override fun run() {
        if (activity.gptLiveLoadDisplayDialog?.isShowing() == true) {
            activity.gptLiveLoadDisplayDialog?.dismiss()
        }
    }
}
