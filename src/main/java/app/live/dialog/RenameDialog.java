/*
 * Renames an item in a full-width input sheet at the bottom of the screen; on create it focuses
 * the field and asks for the soft keyboard. Typing goes through NameInputFilter and a 10-character
 * cap, and a watcher refreshes a 'length/10' counter after each change. submitName commits:
 * non-empty text dismisses the dialog and reports the text to RenameListener, while empty text
 * shows a toast and keeps the dialog open. The sure button, editor actions and focus changes are
 * handled by separate listener classes that hold this dialog.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.ToastUtil;

public class RenameDialog extends Dialog {

    public static final int DEFAULT_VALUE;

    public Context context;

    public EditText nameEt;

    public TextView counterTv;

    public RenameListener renameListener;

    public String initialName;

    public TextView sureTv;

    static {
        DEFAULT_VALUE = 0;
    }

    public interface RenameListener {
        void onRename(String str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_rename, null));
        // 131072 is FLAG_ALT_FOCUSABLE_IM and 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
        getWindow().clearFlags(131072);
        getWindow().setSoftInputMode(5);
        this.nameEt = (EditText) findViewById(R.id.et_name_input);
        this.counterTv = (TextView) findViewById(R.id.tv_counter);
        this.sureTv = (TextView) findViewById(R.id.sure_action);
        // The initial name is set before the filters and the watcher, so it skips
        // NameInputFilter and the 10-character cap. The counter keeps its layout text until the
        // first edit.
        if (!TextUtils.isEmpty(this.initialName)) {
            this.nameEt.setText(this.initialName);
        }
        this.nameEt.setFilters(new InputFilter[]{NameInputFilter.INSTANCE, new InputFilter.LengthFilter(10)});
        this.nameEt.setOnEditorActionListener(new RenameEditorActionListener(this));
        this.nameEt.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(this));
        this.nameEt.requestFocus();
        this.nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String obj = RenameDialog.this.nameEt.getText().toString();
                // The counter shows the length of the whole field, so after typing 'abc' into an
                // empty field it reads '3/10'.
                RenameDialog.this.counterTv.setText(obj.length() + "/10");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.sureTv.setOnClickListener(new RenameSureClickListener(this));
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public final void submitName() {
        String obj = this.nameEt.getText().toString();
        // The dialog is dismissed before onRename receives the text.
        if (!TextUtils.isEmpty(obj)) {
            dismiss();
            this.renameListener.onRename(obj);
            return;
        }
        ToastUtil.showText("名字不能为空!");
    }

    public RenameDialog(Context context, String str, RenameListener renameListener) {
        super(context, R.style.custom_dialog);
        this.initialName = str;
        this.context = context;
        this.renameListener = renameListener;
    }
}
