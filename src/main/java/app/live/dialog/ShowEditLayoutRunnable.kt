/*
 * Switches ManualGenerateEditDialog from its generating view to its editing view and puts the
 * dialog's generatedText into the script field; as a Runnable it can be posted to run later.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout

internal class ShowEditLayoutRunnable(
    private val activity: ManualGenerateEditDialog,
) : Runnable {
    override fun run() {
        activity.findViewById<ConstraintLayout>(R.id.layout_generate).visibility = View.GONE
        activity.findViewById<ConstraintLayout>(R.id.layout_edit).visibility = View.VISIBLE
        activity.findViewById<EditText>(R.id.et_live_script).setText(activity.generatedText)
    }
}
