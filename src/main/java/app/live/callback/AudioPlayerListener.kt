/*
 * Turns audio player events into live activity state and broadcasts. Preparation clears the paused
 * flag and completion sets it. A track selection records the current track and its index, updates
 * the marquee title, and broadcasts the track id and position. Each event sends an intent whose
 * action names that event for its receivers.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import ai.cyvato.dh_live.ui.view.MarqueeTextView
import android.content.Intent
import app.display.GreenScreenAudioPlayer

class AudioPlayerListener(private val activity: LiveActivity) : GreenScreenAudioPlayer.AudioPlayerListener {

    override fun onPrepared() {
        activity.audioPlayerPause = false
        val intent = Intent()
        intent.action = "ai.cyvato.dh_live.ui.activity.live.AudioPlayRestart"
        activity.sendBroadcast(intent)
    }

    override fun onCompleted() {
        activity.audioPlayerPause = true
        val intent = Intent()
        intent.action = "ai.cyvato.dh_live.ui.activity.live.AudioPlayPause"
        activity.sendBroadcast(intent)
    }

    override fun onTrackSelected(audioInfo: MediaInfo?, subscript: Int) {
        // Track selection is posted to the UI thread because it writes to a view. The other two
        // events run on whatever thread the player calls them from.
        activity.runOnUiThread(Runnable {
            activity.audioPlayerPause = false
            activity.currentPlayAudio = audioInfo
            activity.currentPlayAudioIndex = subscript
            activity.findViewById<MarqueeTextView>(R.id.tv_audio_bar_content).text = audioInfo?.name
            val intent = Intent()
            intent.action = "ai.cyvato.dh_live.ui.activity.live.AudioPlayBroadcastReceiver"
            intent.putExtra("id", audioInfo?.id)
            intent.putExtra("position", subscript)
            activity.sendBroadcast(intent)
        })
    }
}
