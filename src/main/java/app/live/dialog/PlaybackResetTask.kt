/*
 * Stops the preview in DubSettingsDialog. It pauses mediaPlayer if it is playing, ignoring any
 * exception from the player. It then restores the play button to its enabled idle look, with white
 * text, the play label and a static play icon.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class PlaybackResetTask(val dialog: DubSettingsDialog) : Runnable {
    override fun run() {
        try {
            val player = dialog.mediaPlayer
            if (player != null && player.isPlaying) {
                dialog.mediaPlayer?.pause()
            }
        } catch (e: Exception) {
        }
        // The play button is re-enabled even when pausing threw, because that exception is caught
        // above.
        dialog.findViewById<LinearLayout>(R.id.layout_play).setEnabled(true)
        dialog.findViewById<LinearLayout>(R.id.layout_play)
            .setBackgroundResource(R.drawable.btn_cor20_main_bg)
        (dialog.findViewById<View>(R.id.tv_play_state) as TextView)
            .setTextColor(dialog.dialogContext.resources.getColor(R.color.color_ffffff))
        (dialog.findViewById<View>(R.id.tv_play_state) as TextView).setText(R.string.dub_settings_dialog_text_play)
        (dialog.findViewById<View>(R.id.iv_play_state) as ImageView).clearAnimation()
        (dialog.findViewById<View>(R.id.iv_play_state) as ImageView).setImageResource(R.mipmap.icon_dub_settings_dialog_play)
    }
}
