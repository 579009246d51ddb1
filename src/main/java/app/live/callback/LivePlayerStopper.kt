/*
 * Cancel handler for the fullscreen loading dialog on the live screen. It closes the loading
 * dialog, then stops and resets the remote camera player.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.FullscreenCancelDialog
import common.log.LogHelper
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 取消加载对话框回调
 */
class LivePlayerStopper(private val activity: LiveActivity) : FullscreenCancelDialog.OnCancelListener {
    override fun onCancel() {
        activity.gptLiveLoadDisplayDialog?.dismiss()
        // Stop runs only while the player is playing, but reset always follows. Any exception is
        // logged and caught here, so a player error does not escape from the cancel call.
        try {
            if (activity.gptRemoteCameraPlayer?.isPlaying == true) {
                activity.gptRemoteCameraPlayer?.stop()
            }
            activity.gptRemoteCameraPlayer?.reset()
        } catch (e: Exception) {
            LogHelper.logException("取消加载播放异常: ", e, "123")
        }
    }
}
