package app.reply

import ai.cyvato.dh_live.bean.live.ExtendStyle
import android.view.View
import app.cache.ClickThrottle

class ExtendStyleClickListener(val style: ExtendStyle, val adapter: ExtendStyleAdapter, viewHolder: ExtendStyleAdapter.ViewHolder, val position: Int):
        View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        // Clicks rejected by ClickThrottle are dropped silently, so the listener is not called.
        if (!ClickThrottle.allowClick()) {
            return
        }
        adapter.listener?.onItemClick(position, style)
    }
}
