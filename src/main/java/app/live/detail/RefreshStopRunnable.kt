/*
 * Hides the live-list fragment's swipe-refresh spinner when run.
 */
package app.live.detail

import kotlinx.android.synthetic.main.fragment_live_list.*

/**
 * 停止刷新
 */
class RefreshStopRunnable(private val fragment: LiveListFragment): Runnable {

    override fun run() {
        fragment.sl_fresh.isRefreshing = false
    }

}
