/*
 * Click listener for ActionChoiceDialog's choice3 button. It reports option 3 to the dialog's
 * listener and leaves the dialog open.
 */
package app.live.dialog;

import android.view.View;

public final class ChoiceClickListener3 implements View.OnClickListener {
    public final ActionChoiceDialog dialog;

    public ChoiceClickListener3(ActionChoiceDialog actionChoiceDialog) {
        this.dialog = actionChoiceDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.listener.onOptionSelected(3);
    }
}
