/*
 * A tap is dropped when ClickThrottle.allowClick refuses it; the keyboard path skips this gate.
 */
package app.live.dialog

import android.view.View
import app.cache.ClickThrottle

/**
 * The sure button submits the name.
 */
class RenameSureClickListener(private val host: RenameDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickThrottle.allowClick()) {
            host.submitName()
        }
    }
}
