package app.live.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class ShowKeyboardOnFocusListener(
    private val host: RenameDialog,
) : View.OnFocusChangeListener {
    /**
     * Runs when focus is gained and when it is lost; the keyboard is asked for only on gain.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val nameEt = host.nameEt
        
        // 调用系统输入法
        val inputMethodManager: InputMethodManager =
            host.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (hasFocus && inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(nameEt, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
