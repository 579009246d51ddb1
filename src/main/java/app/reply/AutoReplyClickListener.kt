package app.reply

import ai.cyvato.dh_live.bean.gpt.AutoReplyIntervalInfo
import android.view.View
import app.cache.ClickThrottle

class AutoReplyClickListener(val info: AutoReplyIntervalInfo, val adapter: AutoReplyAdapter, viewHolder: AutoReplyAdapter.ViewHolder, val position: Int):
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
        adapter.listener?.onItemClick(position, info)
    }
}
