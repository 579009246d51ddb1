/*
 * Passes the tapped script to the listener with the holder's adapter position read at tap time, so
 * earlier insertions or removals are accounted for.
 */
package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.view.View

class ScriptItemClickListener(private val info: AudioNetworkInfo,
                              private val adapter: ScriptAdapter,position:Int,
                              private val holder: ScriptAdapter.ScriptViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        val l = adapter.listener
        l?.onItemClick(holder.adapterPosition, info)
    }

}
