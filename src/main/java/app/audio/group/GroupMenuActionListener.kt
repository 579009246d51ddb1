/*
 * Handles a choice from an audio group's menu. It closes the menu, then either opens a removal
 * confirmation wired to AudioGroupDeleteListener or a RenameDialog wired to
 * AudioGroupRenameListener, both for the group and position given at construction.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import app.list.picker.KeywordAdapter
import app.live.dialog.DetailDialog
import app.live.dialog.RenameDialog

class GroupMenuActionListener(
    val owner: AudioGroupFragment,
    val position: Int,
    val group: AudioLiveGroup
) :
    KeywordAdapter.OnKeywordClickListener {
    override fun onKeywordSelected(keyword: String?, objects: Array<Any?>?) {
        owner.menuDialog?.dismiss()
        when (keyword) {
            "删除" -> {
                // A visible earlier confirmation is dismissed before the new one replaces it in
                // tipDialog, so two cannot stack.
                if (owner.tipDialog != null && owner.tipDialog!!.isShowing) owner.tipDialog?.dismiss()
                owner.apply {
                    val dialog = DetailDialog(
                        mContext,
                        AudioGroupDeleteListener(owner, position),
                        true
                    )
                    dialog.setTitleText(mContext.getString(R.string.tip_title))
                    dialog.setContentText("移除的话术组将不会在直播间播放，确认移除吗？")
                    dialog.setLeftText(mContext.getString(R.string.tv_cancel))
                    dialog.setContentGravity(true)
                    dialog.setRightText(mContext.getString(R.string.tv_delete))
                    tipDialog = dialog
                    dialog.show()
                }
            }
            "重命名" -> {
                owner.apply {
                    if (owner.loadingDialog != null && owner.loadingDialog!!.isShowing) owner.loadingDialog?.dismiss()
                    // The rename dialog is kept in loadingDialog, which is why any dialog held
                    // there is dismissed first. Any other keyword only closes the menu.
                    owner.loadingDialog =
                        RenameDialog(mContext, group.name, AudioGroupRenameListener( owner ,group, position))
                    owner.loadingDialog!!.show()
                }
            }
        }
    }
}
