/*
 * Click handler for a stage header in StageContentAdapter. It toggles the stage's expanded flag,
 * notifies RecyclerView that the detail rows below the header were inserted or removed, and
 * rebinds the header. The flag uses the group index captured at bind time, and the row range uses
 * the holder's adapter position when clicked.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.ScriptStage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class StageToggleListener implements View.OnClickListener {
    public final StageContentAdapter adapter;
    public final int position;
    public final StageContentAdapter.StageHeaderViewHolder holder;
    public final ScriptStage stage;

    public StageToggleListener(StageContentAdapter owner, int position, StageContentAdapter.StageHeaderViewHolder holder, ScriptStage stage) {
        this.adapter = owner;
        this.position = position;
        this.holder = holder;
        this.stage = stage;
    }

    @Override
    public final void onClick(View view) {
        StageContentAdapter owner = this.adapter;
        int groupIndex = this.position;
        RecyclerView.ViewHolder groupHolder = this.holder;
        ScriptStage scriptStage = this.stage;
        // Collapse or expand the group and notify the range of its children
        if (owner.expanded.get(groupIndex).booleanValue()) {
            // The flag changes before the notify calls, so the adapter's row count already matches
            // what RecyclerView is told.
            owner.expanded.set(groupIndex, Boolean.FALSE);
            // If getAdapterPosition() gives 4 and the stage has 3 details, the range passed is start 5 with count
            // 3.
            int start = groupHolder.getAdapterPosition() + 1;
            int size = scriptStage.detailList.size();
            owner.notifyItemRangeRemoved(start, size);
            // Rebinds the header row after its children change, so it can reflect the new state.
            owner.notifyItemChanged(groupHolder.getAdapterPosition());
        } else {
            owner.expanded.set(groupIndex, Boolean.TRUE);
            // Inserts one row per detail directly below the header. A stage with no details
            // inserts nothing.
            int start = groupHolder.getAdapterPosition() + 1;
            int size = scriptStage.detailList.size();
            owner.notifyItemRangeInserted(start, size);
            owner.notifyItemChanged(groupHolder.getAdapterPosition());
        }
    }
}
