/*
 * Reports a failed synthesis on the live screen by undoing the waiting UI that the current state
 * uses and then showing the message as a toast.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import ai.cyvato.dh_live.ui.view.photoview.ColorGradientProgressBar
import app.cache.ToastUtil
import android.view.View
import android.widget.TextView

/** 合成失败兜底任务：根据当前 UI 状态收起加载浮层，toast 错误。 */
class GenerateFailedTask(
    val liveActivity: LiveActivity,
    val msg: String?,
) : Runnable {
    override fun run() {
        // Outside the LIVE state the progress views are hidden and the live is stopped. In LIVE
        // only the resource loading dialog is closed.
        if (LiveActivity.UiStatus.LIVE != liveActivity.uiStatus) {
            val progressBar = liveActivity.findViewById<ColorGradientProgressBar>(R.id.layout_generate_progress)
            progressBar.visibility = View.GONE
            val tvHint = liveActivity.findViewById<TextView>(R.id.tv_generate_hint)
            if (tvHint != null) {
                tvHint.visibility = View.GONE
            }
            liveActivity.stopLive()
        } else if (liveActivity.loadingGPTResourceDilaog != null) {
            liveActivity.loadingGPTResourceDilaog!!.dismiss()
        }
        // A null msg is shown as the text null by the string template.
        ToastUtil.showText("合成失败: $msg")
    }
}
