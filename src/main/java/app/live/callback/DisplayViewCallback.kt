/*
 * Links the display picker view to the config screen. Adding media first asks for storage read
 * permission under the activity's media request code. Submitting stores the chosen display info in
 * mConfig before createOrUpdate is called with the replace flag.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import ai.cyvato.dh_live.ui.view.gpt.AudioLiveDisplayView
import android.Manifest

class DisplayViewCallback(val activity: AudioTextConfigActivity) : AudioLiveDisplayView.DisplayActionListener {
    override fun onAddRequested() {
        activity.requestPermission(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            activity.requestPermissionMedia,
        )
    }

    override fun onSubmit(isReplace: Boolean, info: AudioLiveDisplayInfo) {
        activity.hideKeyboard()
        activity.mConfig!!.setDisplayInfo(info)
        activity.createOrUpdate(isReplace)
    }
}
