package app.reply

import ai.cyvato.dh_live.bean.login.CorpInfo
import android.view.View
import app.cache.ClickThrottle

class CorpClickListener(val corp: CorpInfo, val adapter: CorpAdapter, viewHolder: CorpAdapter.ViewHolder):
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
        // Reports the corp itself rather than a position, even when the corp lacks the matching
        // feature.
        adapter.listener?.onItemClick(corp)
    }
}
