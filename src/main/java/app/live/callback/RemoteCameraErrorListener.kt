/*
 * Reacts to remote stream player errors on the live screen by either replaying the stream or
 * showing a reconnect dialog. It shares mReconnectCount with RemoteCameraInfoListener, which
 * resets the count to 0 once video rendering starts, so the retry budget refills after each
 * successful start.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.text.TextUtils
import android.util.Log
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 远端视频错误监听
 */
class RemoteCameraErrorListener(private val activity: LiveActivity) : IMediaPlayer.OnErrorListener {
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("123", "gptRemoteCameraPlayer.onError,what:$what, extra: $extra")
        // The handling runs on the UI thread because it replays the stream and shows dialogs.
        activity.runOnUiThread {
            // -10000 错误时最多重试三次
            if (what == -10000 && activity.mReconnectCount <= 2) {
                // Counts 0, 1 and 2 pass the check, so a fourth -10000 error in a row goes to the
                // else branch.
                activity.mReconnectCount++
                Log.e(
                    "123",
                    "gptRemoteCameraPlayer 重试一下: 这是第" + activity.mReconnectCount + " 次重试"
                )
                // With an empty RTMP URL, the count still rises but nothing is replayed.
                if (!TextUtils.isEmpty(
                        activity.mLiveDetailBean.getDisplayInfo(activity.mContext).rtmpUrl
                    )
                ) {
                    activity.playRtmp(
                        activity.mLiveDetailBean.getDisplayInfo(activity.mContext).rtmpUrl
                    )
                }
            } else {
                // Reached by any error other than -10000, and by a -10000 error once the retries
                // are used up.
                Log.e("123", "直播间画面加载出错")
                //关闭加载出错弹窗
                if (activity.gptLiveLoadDisplayErrorDialog?.isShowing == true) {
                    activity.gptLiveLoadDisplayErrorDialog?.dismiss()
                }

                activity.showReconnectDialog()
            }
        }
        return false
    }
}
