/*
 * Forwards a tap on a speech-group row to the adapter's listener, passing the group and the row
 * position captured when the row was bound.
 */
package app.ui.adapter

import ai.cyvato.dh_live.bean.live.PredefineSpeechGroup
import android.view.View

class GroupClickListener(private val group: PredefineSpeechGroup,
                         private val adapter: PredefineGroupAdapter,
                         private val position: Int,
                         private val holder: PredefineGroupAdapter.GroupViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onGroupClick(position, group)
    }
}
