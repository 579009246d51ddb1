/*
 * Passes anchor dub dialog events to the live activity. Toggling search hides the keyboard,
 * showing the search field opens it for that view, and choosing a dub closes the dialog before the
 * dub is applied.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log
import android.view.View
import app.live.dialog.AnchorDubDialog

class LiveAnchorDubListener(private val activity: LiveActivity) : AnchorDubDialog.Callback {

    override fun onSearchToggled() {
        activity.hideKeyboard()
    }

    override fun onSearchFieldShown(view: View) {
        activity.showKeyboard(view)
    }

    override fun onDubChosen(bean: AnchorDubBean) {
        activity.audioTextAnchorDubDialog?.dismiss()
        // The reference is cleared after dismissal, so the activity no longer holds the closed
        // dialog.
        activity.audioTextAnchorDubDialog = null

        Log.e("123", "AudioTextAnchorDubDialog result: $bean")
        activity.editAudioTextAnchorDub(bean)
    }
}
