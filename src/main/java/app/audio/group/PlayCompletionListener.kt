/*
 * When a preview finishes, pausePlayback clears every play flag so the lists show it as stopped.
 */
package app.audio.group

import android.media.MediaPlayer
import android.util.Log

class PlayCompletionListener(private val dialog: AnchorDubDialog) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        Log.e("123", "试听结束")
        dialog.pausePlayback()
    }
}
