package app.live.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class FocusKeyboardListener(private val inputDialog: InputDialog) :
    View.OnFocusChangeListener {
    /**
     * Runs on focus gained and lost alike; the keyboard is requested on focus gained only.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val context: Context = inputDialog.context
        val nameEt = inputDialog.nameEt

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is requested only while the input method manager reports it is active.
        if (hasFocus && imm.isActive) {
            imm.showSoftInput(nameEt, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
