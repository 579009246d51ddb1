/*
 * Returns a DubSettingsDialog's play control to its idle look: enabled, accent background, white
 * text, the play label and a still play icon.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.base.text.util.StringUtils

class PlayStateResetTask(private val dialog: DubSettingsDialog) : Runnable {
    /**
     * As a Runnable it can be posted to run later; clearAnimation stops any animation left running
     * on the icon.
     */
    override fun run() {
        dialog.run {
            findViewById<LinearLayout>(R.id.layout_play).isEnabled = true
            findViewById<LinearLayout>(R.id.layout_play).setBackgroundResource(R.drawable.item_accent_corner3)
            StringUtils.setTextColorRes(dialogContext, R.color.white, findViewById<TextView>(R.id.tv_play_state))
            findViewById<TextView>(R.id.tv_play_state).setText(R.string.play_audio)
            findViewById<ImageView>(R.id.iv_play_state).clearAnimation()
            findViewById<ImageView>(R.id.iv_play_state).setImageResource(R.mipmap.record_play_icon)
        }
    }
}
