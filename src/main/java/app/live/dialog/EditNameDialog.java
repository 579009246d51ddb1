/*
 * Edits a name in a dialog that cannot be cancelled, with cancel and confirm buttons, prefilled
 * from the constructor's initial name. A throttled confirm with non-empty text dismisses the
 * dialog and passes the text to EditNameListener. Empty text shows a toast and keeps the dialog
 * open. Typed text goes through EditNameInputFilter and a 10-character cap.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.cache.ClickThrottle;
import app.cache.ToastUtil;

public class EditNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Constant 0, read by EditNameInputFilter on every filter call.
     */
    public static final int DEFAULT_VALUE;

    public EditText nameEt;

    public EditNameListener editNameListener;

    public View cancelBtn;

    public View okBtn;

    public String initialName;

    static {
        DEFAULT_VALUE = 0;
    }

    public interface EditNameListener {
        void editName(String str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_name_edit, null));
        this.nameEt = (EditText) findViewById(R.id.et_name_input);
        this.cancelBtn = findViewById(R.id.cancel_action);
        this.okBtn = findViewById(R.id.sure_action);
        this.cancelBtn.setOnClickListener(this);
        this.okBtn.setOnClickListener(this);
        // The initial text is set before the filters, so it is not checked against the character
        // class or the 10-character cap. A null or empty name leaves the field blank.
        if (!TextUtils.isEmpty(this.initialName)) {
            this.nameEt.setText(this.initialName);
        }
        this.nameEt.setFilters(new InputFilter[]{EditNameInputFilter.INSTANCE, new InputFilter.LengthFilter(10)});
        getWindow().setLayout(-1, -2);
        // Back presses and outside taps do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.allowClick()) {
            int id = view.getId();
            if (id != R.id.cancel_action) {
                if (id == R.id.sure_action) {
                    String obj = this.nameEt.getText().toString();
                    if (!TextUtils.isEmpty(obj)) {
                        // The dialog is dismissed before editName runs.
                        dismiss();
                        this.editNameListener.editName(obj);
                    } else {
                        ToastUtil.showText("名字不能为空!");
                    }
                }
            } else {
                dismiss();
            }
        }
    }

    public EditNameDialog(Context context, String str, EditNameListener editNameListener) {
        super(context, R.style.custom_dialog);
        this.initialName = str;
        this.editNameListener = editNameListener;
    }
}
