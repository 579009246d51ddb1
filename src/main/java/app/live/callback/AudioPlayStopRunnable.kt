/*
 * Stops the live activity's audio player if one exists, and otherwise does nothing.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity

class AudioPlayStopRunnable(private val activity: LiveActivity) : Runnable {

    override fun run() {
        activity.audioPlayManager?.stop()
    }

}
