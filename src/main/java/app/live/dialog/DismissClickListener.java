/*
 * Click listener for ActionChoiceDialog's cancel text. It only dismisses the dialog and never
 * calls the choice listener.
 */
package app.live.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ActionChoiceDialog dialog;

    public DismissClickListener(ActionChoiceDialog actionChoiceDialog) {
        this.dialog = actionChoiceDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
