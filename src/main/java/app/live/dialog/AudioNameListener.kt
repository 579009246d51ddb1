/*
 * Writes the text from an input dialog into an AudioLiveRecordDialog's audio name label; a null
 * value shows an empty label.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.widget.TextView

class AudioNameListener(private val dialog:AudioLiveRecordDialog): InputDialog.InputListener {
    override fun onInput(content: String?) {
        dialog.findViewById<TextView>(R.id.tv_audio_name).text = content
    }
}
