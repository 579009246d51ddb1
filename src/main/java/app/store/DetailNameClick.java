/*
 * Click listener that looks up one detail inside the adapter's stages, by group and child index,
 * and logs its name.
 */
package app.store;

import android.view.View;

import android.util.Log;

public final class DetailNameClick implements View.OnClickListener {
    public final StageContentAdapter adapter;
    public final ExpandableAdapter.FlatPosition position;

    public DetailNameClick(StageContentAdapter adapter, ExpandableAdapter.FlatPosition lp) {
        this.adapter = adapter;
        this.position = lp;
    }

    @Override
    public final void onClick(View view) {
        // groupIndex selects the stage and childIndex the detail inside it. childIndex defaults to
        // -1 in FlatPosition, so a header position here would throw.
        Log.d("demo", this.adapter.stages.get(this.position.groupIndex).detailList.get(this.position.childIndex).detailName);
    }
}
