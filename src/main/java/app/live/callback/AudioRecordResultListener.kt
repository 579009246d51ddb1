/*
 * Appends a newly recorded audio item to the group's list, then redraws the adapter and the totals
 * so that the count and the length include the new item.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog.RecordResultListener

class AudioRecordResultListener(private val activity: AudioLiveGroupItemActivity) : RecordResultListener {

    override fun onRecordAdded(networkInfo: AudioNetworkInfo) {
        activity.audioList.add(networkInfo)
        activity.audioAdapter?.notifyDataSetChanged()
        activity.refreshTotal()
    }

}
