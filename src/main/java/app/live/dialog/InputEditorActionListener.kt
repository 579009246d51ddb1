package app.live.dialog

import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * The keyboard's done key hands non-empty text to the listener and closes the dialog; other
 * actions keep the default handling.
 */
class InputEditorActionListener(private val host: InputDialog) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        val text = host.nameEt.text.toString()
        if (!TextUtils.isEmpty(text)) {
            host.dismiss()
            host.inputListener?.onInput(text)
        }
        return true
    }
}
