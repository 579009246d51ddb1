/*
 * Finishes its IndustryAllActivity on any click of the view it is attached to, without checking
 * the view id.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity;

import android.view.View;

public final class IndustryCloseListener implements View.OnClickListener {
    public final IndustryAllActivity activity;

    public IndustryCloseListener(IndustryAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
