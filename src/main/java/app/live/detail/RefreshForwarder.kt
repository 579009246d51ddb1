/*
 * Forwards SwipeRefreshLayout pull-to-refresh events to the owning OrderListFragment's
 * refreshData.
 */
package app.live.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshForwarder(private val owner: OrderListFragment) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        owner.refreshData()
    }
}
