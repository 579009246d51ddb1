package app.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.industry.IndustryListFragment;
import app.store.industry.ScriptPagerAdapter;

/**
 * Subclasses must be ScriptPagerAdapter, because the cast below needs it once the list
 * settles on its last item.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public boolean scrolledDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Needs a LinearLayoutManager or a subclass of it; any other layout manager fails this
        // cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Only a fully visible last item counts, and only when the most recent scroll moved
            // down. A partly shown last item or an upward settle loads nothing.
            if (lastVisiblePosition == layoutManager.getItemCount() - 1 && scrolledDown) {
                // Reached the last item while scrolling down: load the next page or show the end
                ScriptPagerAdapter listener = (ScriptPagerAdapter) this;
                LoadMoreAdapter loadMoreAdapter = listener.scriptFragment.pagingHelper;
                loadMoreAdapter.setLoadState(LoadMoreAdapter.LOAD_STATE_MORE);
                IndustryListFragment fragment = listener.scriptFragment;
                if (fragment.hasMore) {
                    fragment.loadScripts(fragment.pageNum + 1, fragment.speechName);
                } else {
                    LoadMoreAdapter fragmentLoadMoreAdapter = fragment.pagingHelper;
                    fragmentLoadMoreAdapter.setLoadState(LoadMoreAdapter.LOAD_STATE_END);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only the sign of the latest delta is kept; a dy of 0 sets it back to false.
        scrolledDown = (dy > 0);
    }

}
