/*
 * Shows a full-width sheet at the bottom of the screen with three choice buttons and an underlined
 * cancel text. Each choice is wired to its own small listener, which reports 1, 3 or 4 to the
 * listener given to the constructor. A choice does not dismiss the sheet; only cancel does.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class ActionChoiceDialog extends Dialog {

    public ActionChoiceListener listener;

    public TextView cancelTv;

    public interface ActionChoiceListener {
        void onOptionSelected(int option);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_action_choice, null));
        // 131072 is FLAG_ALT_FOCUSABLE_IM and 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE. The keyboard
        // is requested each time the window takes focus.
        getWindow().clearFlags(131072);
        getWindow().setSoftInputMode(5);
        this.cancelTv = (TextView) findViewById(R.id.cancel_action);
        // underline the cancel text
        this.cancelTv.getPaint().setFlags(8);
        this.cancelTv.setOnClickListener(new DismissClickListener(this));
        findViewById(R.id.choice1).setOnClickListener(new ChoiceClickListener1(this));
        findViewById(R.id.choice3).setOnClickListener(new ChoiceClickListener3(this));
        findViewById(R.id.choice4).setOnClickListener(new ChoiceClickListener4(this));
        // Width is MATCH_PARENT (-1), height is WRAP_CONTENT (-2), and the window is pinned to
        // Gravity.BOTTOM (80).
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public ActionChoiceDialog(Context context, ActionChoiceListener actionChoiceListener) {
        super(context, R.style.custom_dialog);
        this.listener = actionChoiceListener;
    }
}
