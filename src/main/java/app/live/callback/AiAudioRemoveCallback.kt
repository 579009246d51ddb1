/*
 * Turns the play-list adapter's delete event into a removeAIAudio call on the live activity and
 * ignores the position.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.ui.adapter.PlayInfoAdapter

/** AI 播放列表项删除回调：转调 LiveActivity.removeAIAudio。 */
class AiAudioRemoveCallback(val liveActivity: LiveActivity) : PlayInfoAdapter.PlayInfoDeleteListener {
    override fun onDelete(position: Int, info: AILivePlayInfo?) {
        // info must not be null, because the !! throws otherwise.
        liveActivity.removeAIAudio(info!!)
    }
}
