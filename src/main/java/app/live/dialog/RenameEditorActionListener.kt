package app.live.dialog

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * The keyboard's done key submits the name like the sure button; other actions keep the default
 * handling.
 */
class RenameEditorActionListener(private val host: RenameDialog) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            host.submitName()
            return true
        }
        return false
    }
}
