/*
 * Gives each row of IndustryAllActivity's grid its width in spans, looked up by position in
 * scriptList.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity;

import androidx.recyclerview.widget.GridLayoutManager;

public class IndustrySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final IndustryAllActivity activity;

    public IndustrySpanSizeLookup(IndustryAllActivity activity2) {
        this.activity = activity2;
    }

    // Top-level industry headers span the full row
    @Override
    public int getSpanSize(int i) {
        // Returning 4 assumes a four-span grid, so child entries of one span each pack four to a
        // row. i must index an entry already loaded into scriptList.
        if (this.activity.scriptList.get(i).levelId == 0) {
            return 4;
        }
        return 1;
    }
}
