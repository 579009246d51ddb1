/*
 * When the full-screen cancel fires, closes the activity's load display dialog if it exists.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.FullscreenCancelDialog

/** 加载画面浮层取消：关闭 gptLiveLoadDisplayDialog。 */
class LoadDisplayDismissCallback(val liveActivity: LiveActivity) : FullscreenCancelDialog.OnCancelListener {
    override fun onCancel() {
        if (liveActivity.gptLiveLoadDisplayDialog != null) {
            liveActivity.gptLiveLoadDisplayDialog!!.dismiss()
        }
    }
}
