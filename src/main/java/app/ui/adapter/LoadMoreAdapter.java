/*
 * Wraps another adapter and appends one footer row that shows loading progress, an end-of-list
 * notice, or nothing. Every position except the last goes to the wrapped adapter, and the last
 * position is the footer. Callers change the footer through setLoadState, which stores the state
 * and redraws the whole list. When the list uses a grid, the footer spans a full row.
 */
package app.ui.adapter;

import ai.cyvato.dh_live.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter wrappedAdapter;

    /**
     * Starts at NONE, so the footer stays blank until setLoadState is called.
     */
    public int loadState = LOAD_STATE_NONE;

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    // 2: the trailing load-more footer, 1: an item of the wrapped adapter
    @Override
    public int getItemViewType(int position) {
        // With an empty wrapped adapter the count is 1, so position 0 is the footer. All wrapped
        // items report type 1 here, whatever types the wrapped adapter defines.
        if (position + 1 == getItemCount()) {
            return 2;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
            LoadMoreViewHolder viewHolder = new LoadMoreViewHolder(view);
            return viewHolder;
        } else {
            // The wrapped adapter receives viewType 1 for every item.
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // A state other than the three constants leaves the footer views as they were last
            // set.
            switch (loadState) {
                case LOAD_STATE_MORE:
                    loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.label.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.container.setVisibility(View.GONE);
                    break;
                case LOAD_STATE_END:
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                    loadMoreViewHolder.label.setVisibility(View.GONE);
                    loadMoreViewHolder.container.setVisibility(View.VISIBLE);
                    break;
                // INVISIBLE keeps the spinner and label taking up space, so the blank footer keeps
                // its height.
                case LOAD_STATE_NONE:
                    loadMoreViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    loadMoreViewHolder.label.setVisibility(View.INVISIBLE);
                    loadMoreViewHolder.container.setVisibility(View.GONE);
                    break;
            }
        } else {
            // The footer is last, so every position passed here matches the wrapped adapter's own
            // index.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row.
        return wrappedAdapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The layout manager is read once, at attach time, so it must already be set for a grid to
        // get the full-width footer.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The footer spans the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with 3 spans and 7 wrapped items, positions 0 to 6 take one
                    // span each and the footer at position 7 takes all 3.
                    return LoadMoreAdapter.this.getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, including the wrapped ones, not just the footer.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public TextView label;
        public LinearLayout container;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * NONE is the starting state and has value 2, while END is 3; the switch in onBindViewHolder
     * matches on these values.
     */
    public static final int LOAD_STATE_MORE = 1;
    public static final int LOAD_STATE_END = 3;
    public static final int LOAD_STATE_NONE = 2;

}
