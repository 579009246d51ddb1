/*
 * Runnable that sets the play button image from the dialog's isPlaying flag, choosing one of two
 * drawable ids; it only reads state.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.widget.ImageView

/** 同步播放/暂停按钮图标与 isPlaying 标志。 */
class PlayButtonUpdater(private val dialog: AudioLiveRecordDialog) : Runnable {
    override fun run() {
        dialog.findViewById<ImageView>(R.id.iv_audio_play).setImageResource(
            if (dialog.isPlaying) 2131624228 else 2131624057,
        )
    }
}
