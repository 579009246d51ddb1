/*
 * Shows a full-width text input sheet at the bottom of the screen, with a clear button, prefilled
 * from the constructor's initial text. On create it focuses the field and asks for the soft
 * keyboard. Clear taps, editor actions and focus changes are passed to small listener classes,
 * each of which holds this dialog.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

public class InputDialog extends Dialog {

    /**
     * Constant 0, read by NameInputFilter on every filter call.
     */
    public static final int DEFAULT_VALUE;

    public Context context;

    public InputListener inputListener;

    public EditText nameEt;

    public String initialText;

    public ImageView clearIv;

    static {
        DEFAULT_VALUE = 0;
    }

    public interface InputListener {
        void onInput(String str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_input, null));
        // 131072 is FLAG_ALT_FOCUSABLE_IM and 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
        getWindow().clearFlags(131072);
        getWindow().setSoftInputMode(5);
        this.nameEt = (EditText) findViewById(R.id.et_name_input);
        this.clearIv = (ImageView) findViewById(R.id.clear);
        this.clearIv.setOnClickListener(new InputClearClickListener(this));
        // The prefill happens before the filters are installed, so the initial text bypasses
        // NameInputFilter and the 30-character cap.
        if (!TextUtils.isEmpty(this.initialText)) {
            this.nameEt.setText(this.initialText);
        }
        this.nameEt.setFilters(new InputFilter[]{NameInputFilter.INSTANCE, new InputFilter.LengthFilter(30)});
        this.nameEt.setOnEditorActionListener(new InputEditorActionListener(this));
        this.nameEt.setOnFocusChangeListener(new FocusKeyboardListener(this));
        this.nameEt.requestFocus();
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public InputDialog(Context context, String str, InputListener inputListener) {
        super(context, R.style.custom_dialog);
        this.initialText = str;
        this.context = context;
        this.inputListener = inputListener;
    }
}
