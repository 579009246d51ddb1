/*
 * Receives upload-manager events for the audio group item screen and applies each one on the UI
 * thread. A progress event updates the progress dialog. A failure shows the error as a toast and
 * closes the dialog. A success closes the dialog, turns each uploaded MediaInfo into an
 * AudioNetworkInfo added to audioList, refreshes audioAdapter and then runs
 * AudioGroupRefreshRunnable.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity
import app.cache.ToastUtil
import app.display.UploadManager

/** AudioLiveGroupItem 上传回调：成功后把素材追加到 audioList 并刷新 audioAdapter。 */
class AudioUploadCallback(
    val activity: AudioLiveGroupItemActivity,
) : UploadManager.UploadListener {

    override fun onSuccess(urls: MutableList<MediaInfo>) {
        activity.runOnUiThread {
            if (activity.uploadProgressDialog != null) {
                activity.uploadProgressDialog!!.dismiss()
            }
            for (mediaInfo in urls) {
                activity.audioList.add(AudioNetworkInfo.fromMediaInfo(mediaInfo))
            }
            if (activity.audioAdapter != null) {
                activity.audioAdapter!!.notifyDataSetChanged()
            }
            // This block already runs on the UI thread, so runOnUiThread runs the runnable at
            // once, after the list and adapter updates.
            activity.runOnUiThread(AudioGroupRefreshRunnable(activity))
        }
    }

    override fun onProgress(percent: Int) {
        activity.runOnUiThread {
            if (activity.uploadProgressDialog != null) {
                activity.uploadProgressDialog!!.updateProgress(percent)
            }
        }
    }

    override fun onFailure(error: String?) {
        activity.runOnUiThread {
            ToastUtil.showText(error)
            if (activity.uploadProgressDialog != null) {
                activity.uploadProgressDialog!!.dismiss()
            }
        }
    }
}
