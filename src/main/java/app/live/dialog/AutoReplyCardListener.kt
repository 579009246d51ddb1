/*
 * Carries save events from AutoReplyCardView back to AutoReplyDialog2. On save it copies the mode
 * and list into the dialog and reports them to the dialog's resultCallback. The dialog is
 * dismissed whether or not the user saved.
 */
package app.live.dialog

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.view.gpt.AutoReplyCardView

class AutoReplyCardListener(private val autoReplyDialog: AutoReplyDialog2) :
    AutoReplyCardView.ReplyListener {
    override fun onSave(isSave: Boolean, mode: Int, autoReplyList: ArrayList<AutoReplyInfo>) {
        if (isSave) {
            autoReplyDialog.mode = mode
            // Clearing and refilling keeps the same replyList instance that the dialog handed to
            // the card view.
            autoReplyDialog.replyList.clear()
            autoReplyDialog.replyList.addAll(autoReplyList)
            autoReplyDialog.resultCallback?.onResult(autoReplyDialog.mode, autoReplyDialog.replyList)
        }
        // Also runs when isSave is false, so a cancel closes the dialog without a callback.
        autoReplyDialog.dismiss()
    }

    override fun onDismiss() {
    }
}
