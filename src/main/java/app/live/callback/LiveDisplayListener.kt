/*
 * Passes LiveDisplayDialog events on to LiveActivity: a confirmed display info is handed to the
 * activity, volume changes reach the display player, and the add button requests storage read
 * permission.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.Manifest
import app.live.dialog.LiveDisplayDialog

class LiveDisplayListener(val activity: LiveActivity) :
    LiveDisplayDialog.Callback {
    override fun onRtmpConfirmed(displayInfo: AudioLiveDisplayInfo) {
        activity.updateDisplayInfo(displayInfo)
    }

    /**
     * vol is treated as 0 to 100: it is stored as given and divided by 100 for the player, so 50
     * becomes 0.5. If the manager, player or display info is missing, nothing changes.
     */
    override fun onVolumeChanged(vol: Int) {
        activity.mDisplayVideoManager?.also { manager ->
            manager.player?.also { displayPlayer ->
                manager.displayInfo?.also { display ->
                    display.volume = vol
                    displayPlayer.setVolume(vol / 100f)
                }
            }
        }
    }

    override fun onAddClicked() {
        activity.requestPermission(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            activity.mediaSelectRequest
        )
    }
}
