package app.reply

import ai.cyvato.dh_live.bean.live.IndustryDto
import android.view.View
import app.cache.ClickThrottle

class IndustryClickListener(val dto: IndustryDto, val adapter: IndustryAdapter, viewHolder: IndustryAdapter.ViewHolder, val position: Int):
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
        // Selection is not changed here. The caller must pass the new selection back through
        // updateData.
        adapter.listener?.onItemClick(position, dto)
    }
}
