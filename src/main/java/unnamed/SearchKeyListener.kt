/*
 * Handles Enter in the anchor-dub dialog's search field: it hides the soft keyboard, copies the
 * field text into the dialog's searchKey, and publishes it through
 * AnchorDubDialog.broadcastSearchKey. Modes 0 and 1 run the same steps, and any other mode throws
 * NullPointerException.
 */
package unnamed

import ai.cyvato.dh_live.R
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.audio.group.AnchorDubDialog

/**
 * Like ClickHandler, mode picks the branch and target must be an AnchorDubDialog.
 */
class SearchKeyListener(val mode: Int, val target: Any) : View.OnKeyListener {

    /**
     * Returning false in every handled case leaves the key event unconsumed, so the view's own
     * Enter handling still runs.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        when (mode) {
            0 -> {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Only the key-down half of Enter triggers the search, so one press (down then
                    // up) broadcasts once.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        val activity = (target as AnchorDubDialog).activity

                        // A detached dialog has no activity, so hiding the keyboard is skipped,
                        // but the search key is still read and broadcast.
                        if (activity != null) {
                            val inputMethodManager =
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            if (inputMethodManager.isActive) {
                                val focus = activity.currentFocus
                                inputMethodManager.hideSoftInputFromWindow(
                                    focus?.windowToken,
                                    InputMethodManager.HIDE_NOT_ALWAYS
                                )
                            }
                        }
                        (target as AnchorDubDialog).searchKey =
                            ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_search) as EditText).text.toString()
                        AnchorDubDialog.broadcastSearchKey(target as AnchorDubDialog, (target as AnchorDubDialog).searchKey)
                    }

                }
                return false
            }
            // Same steps as mode 0, so either mode gives identical behaviour.
            1 -> {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        val activity = (target as AnchorDubDialog).activity

                        if (activity != null) {
                            val inputMethodManager =
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            if (inputMethodManager.isActive) {
                                val focus = activity.currentFocus
                                inputMethodManager.hideSoftInputFromWindow(
                                    focus?.windowToken,
                                    InputMethodManager.HIDE_NOT_ALWAYS
                                )
                            }
                        }
                        (target as AnchorDubDialog).searchKey =
                            ((target as AnchorDubDialog).requireView().findViewById<View>(R.id.et_search) as EditText).text.toString()
                        AnchorDubDialog.broadcastSearchKey(target as AnchorDubDialog, (target as AnchorDubDialog).searchKey)
                    }

                }
                return false
            }
            else -> throw NullPointerException()
        }
    }
}
