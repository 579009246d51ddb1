/*
 * Forwards each pull-to-refresh gesture to the record fragment's refreshData.
 */
package app.live.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class OrderListRefreshListener(val fragment: OrderRecordFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.refreshData()
    }
}
