package app.reply

import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import android.view.View
import app.cache.ClickThrottle

class IndustryLevelClickListener(val level: IndustryDtoOneLevel, val adapter: IndustryLevelAdapter, viewHolder: IndustryLevelAdapter.ViewHolder, val position: Int) :
        View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        // Throttled clicks are ignored and do not change the selection or reach the listener.
        if (!ClickThrottle.allowClick()) {
            return
        }
        adapter.listener?.onItemClick(position, level)
    }
}
