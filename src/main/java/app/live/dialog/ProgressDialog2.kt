/*
 * Shows a dialog with a fixed layout under a given theme, with no title; back and outside taps do
 * not close it, so callers must call dismiss.
 */
package app.live.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

class ProgressDialog2(context: Context) : Dialog(context, 2131821309) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(2131558522)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
