package app.live.dialog

import ai.cyvato.dh_live.R
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Puts the play button in its playing state once the preview starts: clickable again (a tap then
 * stops the preview), the loading spin stopped and the playing label and icon shown.
 */
class PlaybackStartedTask(val dialog: DubSettingsDialog) : Runnable {
    override fun run() {
        dialog.findViewById<LinearLayout>(R.id.layout_play).isEnabled = true
        dialog.findViewById<TextView>(R.id.tv_play_state).setText(R.string.dub_settings_dialog_text_playing)
        dialog.findViewById<ImageView>(R.id.iv_play_state).clearAnimation()
        dialog.findViewById<ImageView>(R.id.iv_play_state).setImageResource(R.mipmap.icon_record_pause)
    }
}
