/*
 * Forwards the volume confirmed in VolumeDialog to LiveActivity.changeAudioVolume unchanged, with
 * no range check here.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.VolumeDialog

class VolumeChangeListener(val activity: LiveActivity) : VolumeDialog.VolumeListener {
    override fun onVolumeConfirmed(volume: Int) {
        activity.changeAudioVolume(volume)
    }
}
