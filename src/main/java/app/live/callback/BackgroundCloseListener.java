/*
 * Closes a BackgroundManagerActivity when the view it is attached to is clicked; every click
 * finishes the activity, whatever the view id.
 */
package app.live.callback;

import ai.cyvato.dh_live.ui.activity.live.BackgroundManagerActivity;

import android.view.View;

public final class BackgroundCloseListener implements View.OnClickListener {
    public final BackgroundManagerActivity activity;

    public BackgroundCloseListener(BackgroundManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
