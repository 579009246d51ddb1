/*
 * Reloads the list through LiveListFragment.loadLiveList on every swipe-to-refresh gesture.
 */
package app.live.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val fragment: LiveListFragment) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.loadLiveList()
    }
}
