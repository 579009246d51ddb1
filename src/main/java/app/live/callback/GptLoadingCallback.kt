/*
 * Drives the buttons of the manual generation dialog. loadingGPTResourceDilaog is a field on the
 * activity that GenerateFailedTask also dismisses, and each confirm puts a new dialog into it.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.LoadingDialog
import app.live.dialog.ManualGenerateEditDialog

/**
 * 手动生成回调：用户确认弹窗内容 → 显示 LoadingDialog → 通过 livePlaybackTool 发送合成任务；
 * 用户取消则关闭手动生成弹窗。
 */
class GptLoadingCallback(
    val liveActivity: LiveActivity,
) : ManualGenerateEditDialog.Callback {

    override fun onConfirm(content: String) {
        // A dialog that is still showing is closed before the field is overwritten, so no earlier
        // dialog stays on screen with nothing pointing to it.
        if (liveActivity.loadingGPTResourceDilaog != null && liveActivity.loadingGPTResourceDilaog!!.isShowing) {
            liveActivity.loadingGPTResourceDilaog?.dismiss()
        }
        liveActivity.loadingGPTResourceDilaog = LoadingDialog(
            liveActivity.mContext,
            object : LoadingDialog.CancelListener {
                // Cancelling the loading dialog only closes the edit dialog. Nothing here stops
                // the task already sent.
                override fun onCancel() {
                    if (liveActivity.mManualGenerateEditDialog != null) {
                        liveActivity.mManualGenerateEditDialog!!.dismiss()
                    }
                }
            },
        )
        liveActivity.loadingGPTResourceDilaog?.show()
        // Without a livePlaybackTool the loading dialog is still shown, but no task is sent.
        if (liveActivity.livePlaybackTool != null) {
            liveActivity.livePlaybackTool!!.sendTtsTask(content, false)
        }
    }

    override fun onCancel() {
        if (liveActivity.mManualGenerateEditDialog != null) {
            liveActivity.mManualGenerateEditDialog!!.dismiss()
        }
    }
}
