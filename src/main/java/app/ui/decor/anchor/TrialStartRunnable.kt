package app.ui.decor.anchor

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Returns the trial button to its idle state: pauses the trial player if it plays, re-enables the
 * button and resets label, colour, icon and animation. Runs on the UI thread (posted to the button).
 */
class TrialStartRunnable(val view: AudioTextAnchorDubView) : Runnable {
    override fun run() {
        // A player in a bad state can throw; the button is reset anyway.
        try {
            val player = view.mediaPlayer2
            if (player != null && player.isPlaying) {
                player.pause()
            }
        } catch (e: Exception) {
        }
        val layout = view.findViewById<LinearLayout>(R.id.layout_try_play)
        layout.isEnabled = true
        layout.setBackgroundResource(R.drawable.shape_2072ff_8dp)
        val text = view.findViewById<TextView>(R.id.tv_try_play)
        text.setTextColor(Color.WHITE)
        text.setText(R.string.str_try_play)
        val icon = view.findViewById<ImageView>(R.id.iv_try_play)
        icon.clearAnimation()
        icon.setImageResource(R.mipmap.icon_play)
    }
}
