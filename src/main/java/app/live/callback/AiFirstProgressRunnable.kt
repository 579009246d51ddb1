/*
 * Runs the live activity's aiFirstProgress step whenever this task executes.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity

class AiFirstProgressRunnable(private val activity: LiveActivity) : Runnable {

    override fun run() {
        activity.aiFirstProgress()
    }

}
