/*
 * Applies a page of script results to an IndustryListFragment and, whatever the status, ends the
 * loading indicators.
 */
package app.store.industry;

import app.ui.adapter.LoadMoreAdapter;

import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ScriptLoadListener implements StoreDataManager.ResultCallback {
    public final IndustryListFragment scriptFragment;

    public ScriptLoadListener(IndustryListFragment scriptFragment) {
        this.scriptFragment = scriptFragment;
    }


    @Override
    public final void onResult(String status, Object data) {
        IndustryListFragment listFragment = this.scriptFragment;
        if ("ok".equals(status)) {
            ScriptItem.RstData rstData = (ScriptItem.RstData) data;
            // More pages exist while earlier pages have not covered the total and this page was
            // non-empty. With total 45 and size 20, current 2 gives 45 > 40, which is true;
            // current 3 gives 45 > 60, which is false.
            listFragment.hasMore = rstData.total > rstData.current * rstData.size && rstData.records.size() > 0;
            listFragment.pageNum = rstData.current;
            // Page 1 or below means a fresh load, so old items are dropped before appending.
            if (listFragment.pageNum <= 1) {
                listFragment.scriptItems.clear();
            }
            listFragment.scriptItems.addAll(rstData.records);
            listFragment.scriptAdapter.notifyDataSetChanged();
            listFragment.emptyView.setVisibility(listFragment.scriptAdapter.getItemCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
        LoadMoreAdapter loadMoreAdapter = listFragment.pagingHelper;
        if (loadMoreAdapter != null) {
            // Runs even on failure, so a failed load also ends the paging footer state and the
            // swipe spinner.
            loadMoreAdapter.setLoadState(2);
        }
        SwipeRefreshLayout refreshLayout = listFragment.refreshLayout;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
