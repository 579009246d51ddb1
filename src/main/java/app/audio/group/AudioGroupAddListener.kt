/*
 * Adds a group when the rename dialog returns a name: one AudioLiveGroup made from that name is
 * appended through the adapter, then AudioGroupFragment.refreshList runs.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import app.live.dialog.RenameDialog

// 添加新的素材槽
class AudioGroupAddListener(val callback: AudioGroupFragment) : RenameDialog.RenameListener {
    override fun onRename(pName: String?) { // 添加列表
        callback.groupAdapter?.appendGroups(arrayListOf(AudioLiveGroup.createInfo(pName)))
        AudioGroupFragment.refreshList(callback)
    }

}
