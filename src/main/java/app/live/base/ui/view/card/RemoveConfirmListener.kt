package app.live.base.ui.view.card

import ai.cyvato.dh_live.ui.view.gpt.AutoReplyCardView
import app.live.dialog.DetailDialog

/**
 * Answers the card's "remove this keyword rule" dialog. The right button (移除, reported as
 * onLeftClick by DetailDialog) drops the rule at position, skipped when the list has shrunk since
 * the dialog opened; the left one only closes.
 */
class RemoveConfirmListener(private val card: AutoReplyCardView, private val position: Int) :
    DetailDialog.ConfirmCallback {

    override fun onLeftClick(content: String, obj: Array<Any>?) {
        card.confirmDialog?.dismiss()
        if (position >= 0 && position < card.autoReplyList.size) {
            card.autoReplyList.removeAt(position)
            // Keep the open edit pointing at the same rule after the list shifts.
            if (card.editIndex > position) {
                card.editIndex--
            } else if (card.editIndex == position) {
                card.editIndex = -1
            }
            card.refreshReplyList()
        }
    }

    override fun onRightClick(content: String, obj: Array<Any>?) {
        card.confirmDialog?.dismiss()
    }
}
