package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.view.View

class AudioFileClickListener(
    private val info: AudioNetworkInfo,
    private val adapter: AudioFileAdapter,
    private val holder: AudioFileAdapter.AudioFileViewHolder
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The first argument is taken from holder.adapterPosition when tapped. Without a listener the tap does
        // nothing.
        adapter.listener?.onItemPlay(holder.adapterPosition, info)
    }
}
