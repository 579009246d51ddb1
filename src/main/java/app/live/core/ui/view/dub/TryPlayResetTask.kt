package app.live.core.ui.view.dub

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Returns the voice view's try-play button to idle when the page leaves the foreground: the trial
 * audio is paused, the button is enabled again and its loading animation stops.
 */
class TryPlayResetTask(private val view: AudioTextAnchorDubView) : Runnable {
    override fun run() {
        try {
            if (view.mediaPlayer2?.isPlaying == true) view.mediaPlayer2?.pause()
        } catch (e: Exception) {
        }
        view.findViewById<LinearLayout>(R.id.layout_try_play).isEnabled = true
        view.findViewById<ImageView>(R.id.iv_try_play).clearAnimation()
    }
}
