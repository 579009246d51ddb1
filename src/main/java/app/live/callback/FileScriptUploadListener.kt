/*
 * Applies upload results on the file script edit screen. Every callback switches to the UI thread
 * before it touches the progress dialog or the list.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.activity.live.AutoReplyFileScriptEditActivity
import app.display.UploadManager
import app.cache.ToastUtil

/**
 * 文件上传监听
 */
class FileScriptUploadListener(
    private val activity: AutoReplyFileScriptEditActivity,
    private val mediaList: List<MediaInfo>
) : UploadManager.UploadListener {
    override fun onSuccess(urls: List<MediaInfo>) {
        activity.runOnUiThread {
            activity.uploadProgressDialog?.dismiss()
            // The appended entries come from the mediaList given at construction, converted one by
            // one. If the activity's audioList is null, nothing is added, but the list is still
            // refreshed.
            for (ntvVideo in mediaList) {
                activity.autoReplyInfo.audioList?.add(AudioNetworkInfo.fromMediaInfo(ntvVideo))
            }
            activity.refreshList()
        }
    }

    /**
     * Shows the message and closes the dialog, leaving the reply data as it was.
     */
    override fun onFailure(msg: String) {
        activity.runOnUiThread {
            ToastUtil.showText(msg)
            activity.uploadProgressDialog?.dismiss()
        }
    }

    override fun onProgress(progress: Int) {
        activity.runOnUiThread {
            activity.uploadProgressDialog?.updateProgress(progress)
        }
    }
}
