package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import android.view.View

class AutoReplyItemClickListener(
    val info: AutoReplyInfo,
    val adpter: AutoReplyAdapter,
    index: Int,
    val holder: AutoReplyAdapter.AutoReplyViewHolder
) : View.OnClickListener {
    /**
     * The constructor's index is not stored. The reported index comes from holder.adapterPosition at click
     * time.
     */
    override fun onClick(v: View) {
        if (adpter.listener != null) {
            adpter.listener.onAutoReplyClick(holder.adapterPosition, info)
        }
    }

}
