/*
 * Watches remote stream player info events and treats the start of video rendering as a successful
 * load. On that event it clears the reconnect counter and closes the loading dialog on the UI
 * thread. Other events are only logged.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 远端直播流信息监听
 */
class RemoteCameraInfoListener(private val activity: LiveActivity) : IMediaPlayer.OnInfoListener {
    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("123", "gptRemoteCameraPlayer.onInfo,what: " + what + ",extra: " + extra)
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.runOnUiThread {
                // Resetting here gives RemoteCameraErrorListener a fresh set of retries for the
                // next failure.
                activity.mReconnectCount = 0
                //加载弹窗停止
                if (activity.gptLiveLoadDisplayDialog?.isShowing == true) {
                    activity.gptLiveLoadDisplayDialog?.dismiss()
                }
            }
        }
        return true
    }
}
