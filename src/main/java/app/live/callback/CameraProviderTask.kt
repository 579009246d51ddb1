/*
 * Gets the camera provider from the activity's future and binds the preview. If either step
 * throws, the UI thread closes the load dialog when it is showing and then offers a reconnect.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity

/** 相机绑定任务：失败时收起加载浮层、弹重连对话框。 */
class CameraProviderTask(val liveActivity: LiveActivity) : Runnable {
    override fun run() {
        try {
            liveActivity.cameraProvider = if (liveActivity.cameraProviderFuture != null) liveActivity.cameraProviderFuture!!.get() else null
            liveActivity.bindPreview()
        } catch (e: Exception) {
            liveActivity.runOnUiThread {
                if (liveActivity.gptLiveLoadDisplayDialog != null && liveActivity.gptLiveLoadDisplayDialog!!.isShowing) {
                    liveActivity.gptLiveLoadDisplayDialog?.dismiss()
                }
                liveActivity.showReconnectDialog()
            }
        }
    }
}
