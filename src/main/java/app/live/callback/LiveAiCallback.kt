/*
 * Maps each playback event one to one onto a LiveActivity method. Text that may be null is turned
 * into an empty string before it is passed on. The now-playing event also updates mPlayingAIInfo
 * and aiPlayList before refreshAIUI runs.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.playback.PlaybackListener

/** 播放监听：把播放相关事件转发给 LiveActivity。 */
class LiveAiCallback(val liveActivity: LiveActivity) : PlaybackListener {
    override fun onTaskProgress(which: String, progress: Int) {
        liveActivity.fillGPTContent(which, progress)
    }

    override fun onErrorReported(barrage: String?) {
        // A null barrage becomes an empty string.
        liveActivity.applyBarrage(barrage.orEmpty())
    }

    override fun onTtsStarted(text: String?) {
        liveActivity.applyAutoReply(text.orEmpty())
    }

    override fun onPlaylistUpdated(playList: ArrayList<AILivePlayInfo>, moveIdx: Int) {
        liveActivity.processSmartFirstResult(playList, moveIdx)
    }

    override fun onNowPlaying(current: AILivePlayInfo?, playList: ArrayList<AILivePlayInfo>) {
        liveActivity.mPlayingAIInfo = current
        // Clearing and refilling keeps the same aiPlayList instance, so refreshAIUI reads the list
        // just received. These steps must stay before that call.
        liveActivity.aiPlayList.clear()
        liveActivity.aiPlayList.addAll(playList)
        liveActivity.refreshAIUI()
    }

    override fun onQueueReplaced(allTaskInfo: ArrayList<AILivePlayInfo>) {
        liveActivity.processTTSResult(allTaskInfo)
    }

    override fun onPlayStopped() {
        liveActivity.showLogout()
    }

    override fun onMessageReceived(msg: String) {
        liveActivity.ttsManualErrorToast(msg)
    }
}
