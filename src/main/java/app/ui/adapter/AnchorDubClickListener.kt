/*
 * Passes a row tap to the adapter's optional listener as onItemSelected, using the position and
 * bean captured at bind time. If no listener is set, the tap does nothing.
 */
package app.ui.adapter

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import android.view.View

class AnchorDubClickListener (val bean : AnchorDubBean,
                              val adapter : AnchorDubAdapter,
                              holder : AnchorDubAdapter.AnchorDubViewHolder,
                              val position : Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.listener?.run {
            onItemSelected(position, bean)
        }
    }
}
