/*
 * Click listener that passes its bind-time row position to IndustryAdapter.selectItem, which makes
 * that row the only checked one.
 */
package app.store;

import android.view.View;

public final class IndustryClick implements View.OnClickListener {
    public final IndustryAdapter adapter;
    public final int position;

    public IndustryClick(IndustryAdapter industryAdapter, int i) {
        this.adapter = industryAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.selectItem(this.position);
    }
}
