/*
 * Displays a centered, wrap-sized message box on a transparent window. The message text, its
 * visibility and its alignment are read from public fields each time show runs. The cancelable
 * field decides two things: whether back and outside taps cancel the dialog, applied in onCreate,
 * and whether the handled keys dismiss it and notify BackPressListener.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class MessageDialog extends Dialog {

    public BackPressListener backPressListener;

    public View rootView;

    public TextView messageTv;

    public String message;

    public boolean cancelable;

    public boolean showMessage;

    public boolean centered;

    public interface BackPressListener {
        void onBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setGravity(17);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(-2, -2);
        setCancelable(this.cancelable);
        setCanceledOnTouchOutside(this.cancelable);
    }

    @Override
    public void show() {
        TextView textView;
        int i;
        // The fields are read on every show, so changes to message, showMessage or centered
        // take effect at the next show.
        super.show();
        this.messageTv.setText(this.message);
        // 0 is VISIBLE and 8 is GONE, so a hidden message takes up no layout space.
        if (this.showMessage) {
            textView = this.messageTv;
            i = 0;
        } else {
            textView = this.messageTv;
            i = 8;
        }
        textView.setVisibility(i);
        // CENTER when centered is set, otherwise LEFT.
        this.messageTv.setGravity(this.centered ? 17 : 3);
    }

    public MessageDialog(Context context, BackPressListener backPressListener, boolean z) {
        super(context);
        // The fields default to cancelable, message shown and left-aligned. The cancelable default
        // is then replaced by the argument.
        this.cancelable = true;
        this.showMessage = true;
        this.centered = false;
        this.backPressListener = backPressListener;
        this.cancelable = z;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        // FEATURE_NO_TITLE (1) must be requested before setContentView.
        requestWindowFeature(1);
        this.messageTv = (TextView) this.rootView.findViewById(R.id.tv_message);
        setContentView(this.rootView);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // Key codes 4 (KEYCODE_BACK) and 1 (KEYCODE_SOFT_RIGHT) are consumed here. Every other key
        // goes to the default handling.
        if (i != 4 && i != 1) {
            return super.onKeyUp(i, keyEvent);
        }
        if (!this.cancelable) {
            // When not cancelable, the key is swallowed and the dialog stays open.
            return true;
        }
        dismiss();
        BackPressListener backPressListener = this.backPressListener;
        if (backPressListener != null) {
            backPressListener.onBack();
        }
        return true;
    }
}
