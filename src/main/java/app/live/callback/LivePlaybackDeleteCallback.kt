/*
 * Answers the delete confirmation for a playback item. Both buttons close mDeleteTipDialog, and
 * the right button also broadcasts a delete request carrying info, tagged by live type.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.content.Intent
import app.live.dialog.ConfirmDialog3

class LivePlaybackDeleteCallback(
    val activity: LiveActivity,
    val info: AILivePlayInfo
) : ConfirmDialog3.ConfirmCallback {

    override fun onLeftClick(tag: String, params: Array<Any>?) {
        activity.mDeleteTipDialog?.dismiss()
    }

    override fun onRightClick(tag: String, params: Array<Any>?) {
        activity.mDeleteTipDialog?.dismiss()
        // Only liveType 1 sends "gptDelete" and only 3 sends "smartDelete". Any other type sends
        // nothing, and no broadcast goes out when livePlaybackTool is null.
        if (activity.mLiveDetailBean.liveType == 1) {
            // AI直播
            activity.livePlaybackTool?.let { tool ->
                val intent = Intent().apply {
                    action = "ai.cyvato.dh_live_service.live_playback"
                    putExtra("type", "gptDelete")
                    putExtra("info", info)
                }
                // The intent sets an action but no package or component, so any receiver
                // registered for that action can get it.
                activity.sendBroadcast(intent)
            }
        } else if (activity.mLiveDetailBean.liveType == 3) {
            // 智能直播
            activity.livePlaybackTool?.let { tool ->
                val intent = Intent().apply {
                    action = "ai.cyvato.dh_live_service.live_playback"
                    putExtra("type", "smartDelete")
                    putExtra("info", info)
                }
                activity.sendBroadcast(intent)
            }
        }
    }
}
