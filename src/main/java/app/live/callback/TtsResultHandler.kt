/*
 * Routes a finished text-to-speech result list on the live screen. While mFirstTTS is set, the
 * list replaces mFirstPlayList and the flag is cleared. Later results count as manual generation
 * and are queued through livePlaybackTool only if the GPT resource loading dialog is still
 * showing.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.util.Log

class TtsResultHandler(
    private val activity: LiveActivity,
    private val list: ArrayList<AILivePlayInfo>
) : Runnable {
    override fun run() {
        if (activity.mFirstTTS) {
            activity.mFirstTTS = false
            activity.mFirstPlayList.clear()
            activity.mFirstPlayList.addAll(list)
        } else {
            Log.e("123", "processTTSResult 手动的返回")
            val dialog = activity.loadingGPTResourceDilaog
            // If that dialog is no longer showing, the list is dropped.
            if (dialog != null && dialog.isShowing) {
                Log.e("123", "processTTSResult 弹窗还在，我们把数据放到列表并关闭")
                activity.loadingGPTResourceDilaog?.dismiss()

                //关闭编辑弹窗
                activity.mManualGenerateEditDialog?.dismiss()

                activity.livePlaybackTool?.sendAddToPlaylist(
                    list,
                    (Math.random() * Long.MAX_VALUE).toInt(),
                    false
                )
            }
        }
    }
}
