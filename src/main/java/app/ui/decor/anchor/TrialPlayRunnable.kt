package app.ui.decor.anchor

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the trial button as playing once the trial audio has started: enabled again (a tap stops
 * it), "停止试听" label and the pause icon in place of the loading spinner.
 */
class TrialPlayRunnable(val view: AudioTextAnchorDubView) : Runnable {
    override fun run() {
        val layout = view.findViewById<LinearLayout>(R.id.layout_try_play)
        layout.isEnabled = true
        layout.setBackgroundResource(R.drawable.shape_2072ff_8dp)
        val text = view.findViewById<TextView>(R.id.tv_try_play)
        text.setTextColor(Color.WHITE)
        text.setText(R.string.str_stop_try_play)
        val icon = view.findViewById<ImageView>(R.id.iv_try_play)
        icon.clearAnimation()
        icon.setImageResource(R.mipmap.icon_pause)
    }
}
