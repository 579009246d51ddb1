/*
 * Posted as a Runnable, it replaces the barrage debug TextView's text with the given string on the
 * UI thread.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity

import android.widget.TextView

class BarrageDebugTextUpdater(private val activity: LiveActivity, private val text: String) : Runnable {
    override fun run() {
        val debugView = activity.findViewById<TextView>(R.id.tv_barrage_debug)
        debugView.text = text
    }
}
