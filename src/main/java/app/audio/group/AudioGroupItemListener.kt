/*
 * Handles row actions from AudioGroupAdapter for the fragment. A tap opens
 * AudioLiveGroupItemActivity through the fragment's importLauncher, with the row position sent as
 * GroupPosition; importLauncher reads it back to find the row to update. A "more" tap shows a
 * PlaylistDialog with rename, delete and cancel options, handled by GroupMenuActionListener for
 * that position and group.
 */
package app.audio.group

import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity
import app.live.dialog.PlaylistDialog
import app.ui.adapter.AudioGroupAdapter
import android.content.Intent

class AudioGroupItemListener(private val audioGroupFragment: AudioGroupFragment): AudioGroupAdapter.OnAudioGroupActionListener{

    override fun onGroupClick(position: Int, item: AudioLiveGroup) {
        val intent = Intent(audioGroupFragment.mContext, AudioLiveGroupItemActivity::class.java)
        intent.putExtra("GroupPosition", position)
        intent.putExtra("AudioLiveGroup", item)
        audioGroupFragment.importLauncher.launch(intent, null)
    }

    override fun onGroupMoreClick(position: Int, item: AudioLiveGroup) {
        // Dismisses any menu still showing before the reference is replaced, so an older dialog is
        // not left open without a reference.
        if (audioGroupFragment.menuDialog != null && audioGroupFragment.menuDialog!!.isShowing) {
            audioGroupFragment.menuDialog?.dismiss()
        }
        audioGroupFragment.menuDialog =
            PlaylistDialog(audioGroupFragment.mContext,
                arrayListOf("重命名", "删除", "取消"),
                GroupMenuActionListener(audioGroupFragment, position, item)
            )
        audioGroupFragment.menuDialog?.show()
    }
}
