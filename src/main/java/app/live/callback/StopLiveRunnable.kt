/*
 * Stops the live session, then shows the token error dialog on the activity's context, passing the
 * argument 2.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity

class StopLiveRunnable(val activity: LiveActivity) : Runnable {
    override fun run() {
        activity.stopLive()
        activity.mContext.showTokenErrorDialog(2)
    }
}
