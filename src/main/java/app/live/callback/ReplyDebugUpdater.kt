/*
 * Runnable that writes the string it was built with into the live screen's reply debug label.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.widget.TextView

class ReplyDebugUpdater(
    private val activity: LiveActivity,
    private val text: String
) : Runnable {
    override fun run() {
        activity.findViewById<TextView>(R.id.tv_reply_debug).text = text
    }
}
