package app.live.callback

import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.TextEditDialog

/**
 * Callback for TextEditDialog changes.
 * Receives updated LiveDetailBean from text editor, and hides the keyboard on confirm.
 */
class LiveDetailCallback(val activity: LiveActivity) : TextEditDialog.TextEditListener {

    override fun onDetailChanged(config: LiveDetailBean) {
        // Replaces the whole bean with the editor's copy on every change, not only on confirm.
        activity.mLiveDetailBean = config
    }

    override fun onConfirm() {
        // Confirm only hides the keyboard. The data arrives through onDetailChanged.
        activity.hideKeyboard()
    }
}
