/*
 * Click listener for ActionChoiceDialog's first choice. It reports option 1 to the dialog's
 * listener and leaves the dialog open.
 */
package app.live.dialog;

import android.view.View;

public final class ChoiceClickListener1 implements View.OnClickListener {
    public final ActionChoiceDialog dialog;

    public ChoiceClickListener1(ActionChoiceDialog actionChoiceDialog) {
        this.dialog = actionChoiceDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.listener.onOptionSelected(1);
    }
}
