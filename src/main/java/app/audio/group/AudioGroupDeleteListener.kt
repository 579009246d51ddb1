/*
 * Confirm callback for deleting the group at a fixed position: the left button dismisses the tip
 * dialog and removes that entry, and the right button only dismisses.
 */
package app.audio.group

import app.live.dialog.DetailDialog

// 删除素材槽
class AudioGroupDeleteListener(private val group: AudioGroupFragment, private val position: Int) : DetailDialog.ConfirmCallback {
    override fun onLeftClick(
        left: String,
        extra: Array<Any>?
    ) {
        group.tipDialog?.dismiss()
        // The entry is removed from groups only when an adapter exists, but refreshList runs
        // either way.
        group.groupAdapter?.let {
            group.groups.removeAt(position)
            it.notifyItemRangeRemoved(position, 1)
        }
        AudioGroupFragment.refreshList(group)
    }

    override fun onRightClick(
        right: String,
        extra: Array<Any>?
    ) {
        group.tipDialog?.dismiss()
    }

}
