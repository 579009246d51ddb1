/*
 * Applies the name from the rename dialog to an existing group in place, redraws only the row at
 * the given position, then calls refreshList.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import app.live.dialog.RenameDialog

// 重命名对话框
class AudioGroupRenameListener(private val group: AudioGroupFragment, private val item: AudioLiveGroup, private val position: Int) : RenameDialog.RenameListener {
    override fun onRename(name: String?) { // 变更列表
        item.name = name
        group.groupAdapter?.notifyItemChanged(position)
        AudioGroupFragment.refreshList(group)
    }

}
