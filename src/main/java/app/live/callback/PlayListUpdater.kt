package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity

class PlayListUpdater(
    private val activity: LiveActivity,
    private val playList: ArrayList<AILivePlayInfo>?,
    private val index: Int
) : Runnable {
    /**
     * Replaces the first play list rather than appending to it. A null list just clears it before
     * setting firstPlayIndex.
     */
    override fun run() {
        activity.mFirstPlayList.clear()
        playList?.let { activity.mFirstPlayList.addAll(it) }
        activity.playIndex = index
    }
}
