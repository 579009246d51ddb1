/*
 * Forwards a delete-icon click to the adapter's deleteListener with the bind-time index and entry,
 * and does nothing when no listener is set.
 */
package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import android.view.View

class PlayInfoClickListener(
    val info: AILivePlayInfo, val adpter: PlayInfoAdapter, holder: PlayInfoAdapter.PlayInfoViewHolder,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adpter.deleteListener != null) {
            adpter.deleteListener.onDelete(index, info)
        }
    }

}
