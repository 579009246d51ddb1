/*
 * Drives the pre-live countdown on a Timer. Each tick moves to the UI thread, shows the remaining
 * seconds and decrements countDownSeconds. When the count is zero or below, the tick cancels the
 * timer, records the live start, switches the UI to LIVE and starts the heartbeat loop. It then
 * asks the playback service to start comment auto-reply for platform 1 or 2 and hands over the
 * first play list according to liveType. All of this state lives in fields on LiveActivity, which
 * owns the timer, the handler and the lists.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import java.util.TimerTask

class LiveCountdownTask(private val activity: LiveActivity) : TimerTask() {

    @SuppressLint("SetTextI18n")
    override fun run() {
        // Ticks are skipped once the activity is going away, since the body touches its views and
        // sends broadcasts.
        if (activity.isDestroyed || activity.isFinishing) return

        activity.runOnUiThread {
            // For example, with countDownSeconds at 3, the first three ticks show 3S, 2S and 1S,
            // and the fourth tick sees 0 and starts the live.
            if (activity!!.countDownSeconds <= 0) {
                // Cancelling and nulling both the task and the timer stops further ticks from
                // being scheduled.
                activity!!.timerTask?.cancel()
                activity!!.timerTask = null
                activity!!.timer?.cancel()
                activity!!.timer = null
                //统计——直播开始
                activity!!.statisticsLiveStart()
                //直播中状态
                activity!!.refreshUi(LiveActivity.UiStatus.LIVE)

                //开启心跳保活接口
                if (activity!!.messageHandler != null) {
                    // Removing any queued beat first keeps a single pending heartbeat, so repeated
                    // starts do not stack beats.
                    activity!!.messageHandler!!.removeCallbacks(activity!!.heartBeatRunnable)
                    activity!!.messageHandler!!.postDelayed(activity!!.heartBeatRunnable, activity!!.HEART_BEAT_INTERVAL)
                }

                //启动抖音弹幕回复
                if (activity!!.mPlatformId == 1 && !TextUtils.isEmpty(activity!!.mAudioAutoReplyUrl)) {
                    Log.e("123", ">>> 启用抖音弹幕回复")
                    activity!!.livePlaybackTool?.let {
                        val liveId = activity!!.mLiveDetailBean.id
                        val liveName = activity!!.mLiveDetailBean.liveName
                        val sessionId = activity!!.mSessionId
                        val autoReplyUrl = activity!!.mAudioAutoReplyUrl
                        val intent = Intent()
                        intent.action = "ai.cyvato.dh_live_service.live_playback"
                        intent.putExtra("type", "startDYAutoReplyNetwork")
                        intent.putExtra("liveId", liveId)
                        intent.putExtra("liveName", liveName)
                        intent.putExtra("sessionId", sessionId)
                        intent.putExtra("remoteUrl", autoReplyUrl)
                        activity!!.sendBroadcast(intent)
                    }
                } else if (activity!!.mPlatformId == 2) {//启动视频号弹幕自动回复
                    val sessionInfo = activity!!.mTencentLoginSessionInfo
                    // Platform 2 starts only when the session info is present and passes check().
                    // Its sessionId and wxuin travel with the broadcast.
                    if (sessionInfo != null && sessionInfo.check()) {
                        Log.e("123", ">>> 启用视频号弹幕自动回复")
                        activity!!.livePlaybackTool?.let {
                            val liveId = activity!!.mLiveDetailBean.id
                            val liveName = activity!!.mLiveDetailBean.liveName
                            val wxSessionId = activity!!.mTencentLoginSessionInfo?.sessionId
                            val wxUin = activity!!.mTencentLoginSessionInfo?.wxuin
                            val sessionId = activity!!.mSessionId
                            val intent = Intent()
                            intent.action = "ai.cyvato.dh_live_service.live_playback"
                            intent.putExtra("type", "startVideoNoAutoReplyNetwork")
                            intent.putExtra("liveId", liveId)
                            intent.putExtra("liveName", liveName)
                            intent.putExtra("wxSessionId", wxSessionId)
                            intent.putExtra("wxUin", wxUin)
                            intent.putExtra("sessionId", sessionId)
                            // setPackage limits delivery to receivers in this app's package.
                            intent.setPackage(activity!!.packageName)
                            activity!!.sendBroadcast(intent)
                        }
                    }
                }

                //智能播服务开启
                if (activity!!.mLiveDetailBean.liveType == 3) {
                    Log.e("123", "倒计时完启动智播,准备开播 list.size: " + activity!!.mFirstPlayList.size)
                    activity!!.livePlaybackTool?.let {
                        val intent = Intent("ai.cyvato.dh_live_service.live_playback")
                        intent.putExtra("type", "addSmartPlayList")
                        intent.putExtra("list", activity!!.mFirstPlayList)
                        intent.putExtra("taskId", activity!!.playIndex)
                        activity!!.sendBroadcast(intent)
                    }
                } else if (activity!!.mLiveDetailBean.liveType == 1) {
                    Log.e("123", "倒计时完启动自动播,准备开播 list.size: " + activity!!.mFirstPlayList.size)
                    activity!!.livePlaybackTool?.sendAddToPlaylist(activity!!.mFirstPlayList, 0, true)
                }
            } else {
                val tvCountdown = activity!!.findViewById<TextView>(R.id.tv_countdown)
                tvCountdown.text = activity!!.countDownSeconds.toString() + "S"
            }
            // The decrement runs on both branches, so after the start branch the count becomes
            // negative.
            activity!!.countDownSeconds--
        }
    }

}
