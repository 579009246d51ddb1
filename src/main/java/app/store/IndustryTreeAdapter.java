/*
 * Adapter that shows Industry items as a two-level list from one row layout. Items with levelId 0
 * show the group title, and all others show the child title. Each row's click goes to
 * IndustryItemClick with that row's position. The final items list is never filled in this class.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.Industry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class IndustryTreeAdapter extends RecyclerView.Adapter {

    public interface IndustryTreeListener {
    }

    /**
     * One layout holds both titles, and binding makes exactly one of them visible.
     */
    public static class IndustryTreeViewHolder extends RecyclerView.ViewHolder {
        public TextView childTitle;
        public TextView groupTitle;

        public IndustryTreeViewHolder(View itemView) {
            super(itemView);
            this.groupTitle = (TextView) itemView.findViewById(2131362756);
            this.childTitle = (TextView) itemView.findViewById(2131362757);
        }
    }

    public Context context;
    public final ArrayList<Industry> items = new ArrayList<>();
    public IndustryTreeListener listener;

    public IndustryTreeAdapter(Context context2, IndustryTreeListener listener2) {
        this.context = context2;
        this.listener = listener2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndustryTreeViewHolder(LayoutInflater.from(this.context).inflate(2131558598, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndustryTreeViewHolder bindHolder = (IndustryTreeViewHolder) holder;
        Industry item = this.items.get(position);
        // Both visibilities are set on every bind, because a recycled row can move between levels.
        // GONE also removes the hidden title from the layout.
        if (item.levelId == 0) {
            bindHolder.groupTitle.setVisibility(View.VISIBLE);
            bindHolder.childTitle.setVisibility(View.GONE);
            bindHolder.groupTitle.setText(item.name);
        } else {
            bindHolder.groupTitle.setVisibility(View.GONE);
            bindHolder.childTitle.setVisibility(View.VISIBLE);
            bindHolder.childTitle.setText(item.name);
        }
        // A new listener is made on each bind, so the captured position matches the latest
        // binding.
        bindHolder.itemView.setOnClickListener(new IndustryItemClick(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
