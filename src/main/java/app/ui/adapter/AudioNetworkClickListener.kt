package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.view.View

class AudioNetworkClickListener(
    private val info: AudioNetworkInfo,
    private val adapter: AudioNetworkAdapter,
    private val holder: AudioNetworkAdapter.AudioNetworkViewHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The first argument comes from holder.adapterPosition at tap time, not from the bar. Does nothing
        // without a listener.
        adapter.listener?.onItemPlay(holder.adapterPosition, info)
    }
}
