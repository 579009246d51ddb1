/*
 * A MessageDialog back-press listener whose onBack does nothing.
 */
package app.audio.group

import app.live.dialog.MessageDialog

object NoOpCallback : MessageDialog.BackPressListener {
    override fun onBack() {
    }
}
