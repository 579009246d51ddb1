/*
 * Forwards the index and reply list chosen in AutoReplyDialog2 unchanged to
 * LiveActivity.updateReplyInterval, so the dialog never has to reach into the activity itself.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.live.dialog.AutoReplyDialog2
import java.util.ArrayList

class AutoReplyListCallback(val activity: LiveActivity) :
    AutoReplyDialog2.ReplyResultCallback {
    override fun onResult(index: Int, autoReplyList: ArrayList<AutoReplyInfo>) {
        activity.updateReplyInterval(index, autoReplyList)
    }

}
