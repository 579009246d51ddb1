/*
 * Finishes the media selection activity when the view it listens to is clicked, closing that
 * screen.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;

import android.view.View;

public final class MediaSelectCloseListener implements View.OnClickListener {
    public final MediaSelectActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public MediaSelectCloseListener(MediaSelectActivity mediaSelectActivity) {
        this.activity = mediaSelectActivity;
    }
}
