/*
 * Starts the dialog's player as soon as it is prepared, so a preview plays with no extra start
 * call.
 */
package app.audio.group

import android.media.MediaPlayer
import android.util.Log

class PlayerPreparedListener(private val dialog: AnchorDubDialog) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        Log.e("123", "开始试听")
        dialog.mediaPlayer?.start()
    }
}
