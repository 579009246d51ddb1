package app.reply

import ai.cyvato.dh_live.bean.live.LivePlatformBean
import android.view.View
import app.cache.ClickThrottle

class LivePlatformClickListener(val bean: LivePlatformBean, val adapter: LivePlatformAdapter, viewHolder: LivePlatformAdapter.ViewHolder, val position: Int) :
        View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        if (!ClickThrottle.allowClick()) {
            return
        }
        // Selection is stored before the callback, so the listener sees the new value. The full
        // refresh then rebinds every row to move the highlight.
        adapter.selectedPosition = position
        adapter.listener?.onItemClick(position, adapter.items.size, bean)
        adapter.notifyDataSetChanged()
    }
}
