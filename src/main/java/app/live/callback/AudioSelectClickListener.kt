/*
 * Opens AudioSelectActivity when the audio manager dialog reports a select click, launching
 * through outer's addLauncher with no launch options so the outcome goes to that launcher.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.content.Intent
import app.live.dialog.AudioManagerDialog

class AudioSelectClickListener(
    val outer: LiveActivity
) : AudioManagerDialog.AudioSelectListener {
    override fun onAudioSelectClick() {
        outer.addLauncher.launch(
            Intent(
                outer.mContext,
                AudioSelectActivity::class.java
            ), null
        )
    }
}
