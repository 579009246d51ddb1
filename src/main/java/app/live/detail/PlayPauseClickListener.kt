/*
 * Toggles the fragment's player between playing and paused on a tap. An idle or absent player is
 * left alone, since every call on it is null-safe.
 */
package app.live.detail

import android.view.View
import com.google.android.exoplayer2.Player

/**
 * 暂停播放监听器
 */
class PlayPauseClickListener(private val fragment: GuideCaseFragment2) : View.OnClickListener {

    override fun onClick(v: View?) {
        val player = fragment.player
        if (player?.playbackState == Player.STATE_IDLE) {
            // 播放器空闲时不处理
        } else if (player?.isPlaying == true) {
            player.setPlayWhenReady(false)
        } else {
            player?.setPlayWhenReady(true)
        }
    }

}
