/*
 * Swipe-to-refresh handler for a script list page: a pull reloads page 1 using the page's current
 * search name.
 */
package app.store.industry;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ScriptRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final IndustryListFragment scriptFragment;

    public ScriptRefreshListener(IndustryListFragment scriptFragment) {
        this.scriptFragment = scriptFragment;
    }


    @Override
    public final void onRefresh() {
        this.scriptFragment.loadScripts(1, this.scriptFragment.speechName);
    }
}
