package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.view.View

class AddAudioClickListener(val adapter : AudioTextAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val audioItem = AudioNetworkInfo()
        // The size before the add is the index the new entry takes, e.g. 3 entries means it lands
        // at 3.
        val position = adapter.items.size
        // Only a mutable ArrayList can take the new entry
        (adapter.items as? ArrayList<AudioNetworkInfo>)?.add(audioItem)
        adapter.notifyItemInserted(position)
    }
}
