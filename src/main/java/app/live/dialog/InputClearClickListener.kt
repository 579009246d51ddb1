package app.live.dialog

import android.view.View

/**
 * The clear icon empties the input field.
 */
class InputClearClickListener(private val host: InputDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.nameEt.setText("")
    }
}
