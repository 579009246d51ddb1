/*
 * Click handler for the industry tree. It makes the clicked row the only checked one and notifies
 * just the rows whose state flipped. It then opens IndustryScriptActivity for the industry at the
 * same index and finishes the current activity. The adapter's listener must be an
 * IndustryAllCallbackHolder, whose activity supplies the industry list and the context.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity;
import ai.cyvato.dh_live.ui.activity.store.IndustryScriptActivity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.store.listener.IndustryAllCallbackHolder;

public final class IndustryItemClick implements View.OnClickListener {
    public final IndustryTreeAdapter adapter;
    public final int position;

    public IndustryItemClick(IndustryTreeAdapter industryTreeAdapter, int i) {
        this.adapter = industryTreeAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        IndustryTreeAdapter owner = this.adapter;
        int selected = this.position;
        int index = 0;
        // Mark only the clicked item as checked, refreshing rows whose state changed
        for (Industry item : owner.items) {
            boolean z;
            if (selected == index) {
                z = true;
            } else {
                z = false;
            }
            // Notifying only changed rows means a click on the row that is already checked
            // triggers no rebinds.
            if (item.checked != z) {
                item.checked = z;
                owner.notifyItemChanged(index);
            }
            index++;
        }
        // Casts the listener to IndustryAllCallbackHolder; any other listener type throws
        // ClassCastException.
        IndustryAllActivity activity = ((IndustryAllCallbackHolder) owner.listener).activity;
        Log.d(activity.TAG, "checksub|" + selected);
        // The industry comes from the activity's scriptList, not from the adapter's items, so the
        // two lists must share indexes for the right industry to open.
        Industry industry = activity.scriptList.get(selected);
        Intent intent = new Intent(activity.mContext, IndustryScriptActivity.class);
        intent.putExtra("Industry", industry);
        activity.startActivity(intent);
        // Finishing removes this screen, so pressing back on the script screen does not return to
        // it.
        activity.finish();
    }
}
