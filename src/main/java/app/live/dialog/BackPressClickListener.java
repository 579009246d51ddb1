/*
 * Routes a tap on a view to the owning AudioManagerDialog's onBackPressed, so the view acts like
 * the back key.
 */
package app.live.dialog;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final AudioManagerDialog dialog;

    public BackPressClickListener(AudioManagerDialog audioManagerDialog) {
        this.dialog = audioManagerDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.onBackPressed();
    }
}
