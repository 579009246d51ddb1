/*
 * Builds a centered, full-width confirm dialog that cannot be cancelled and whose message text
 * carries two clickable, colored ranges. The view is inflated and wired in the constructor. The
 * confirm and cancel buttons share one throttled listener, which calls the matching
 * ConfirmListener method and then dismisses. The two ranges report link index 0 or 1 through
 * FirstLinkSpan and SecondLinkSpan.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.cache.ClickThrottle;

public class ConfirmDialog2 extends Dialog {
    public View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickThrottle.allowClick()) {
                // With a null listener, button taps do nothing at all, not even dismiss.
                if (ConfirmDialog2.this.listener != null) {
                    if (view.getId() == R.id.confirm) {
                        // The callback runs before dismiss, so it runs while the dialog is still
                        // showing.
                        ConfirmDialog2.this.listener.onConfirm();
                        ConfirmDialog2.this.dismiss();
                    } else if (view.getId() == R.id.cancel) {
                        ConfirmDialog2.this.listener.cancel();
                        ConfirmDialog2.this.dismiss();
                    }
                }
            }
        }
    };

    public TextView titleTv;

    public TextView messageTv;

    public TextView cancelTv;

    public TextView confirmTv;

    public ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();

        void onLinkClicked(int i);

        void cancel();
    }

    public ConfirmDialog2(Context context, ConfirmListener confirmListener) {
        super(context, R.style.customDialog_dialog);
        View inflate = getLayoutInflater().inflate(R.layout.confirm_dialog_2, null);
        this.titleTv = (TextView) inflate.findViewById(R.id.title);
        this.messageTv = (TextView) inflate.findViewById(R.id.message);
        this.cancelTv = (TextView) inflate.findViewById(R.id.cancel);
        this.confirmTv = (TextView) inflate.findViewById(R.id.confirm);
        this.titleTv.getPaint().setFakeBoldText(true);
        this.confirmTv.getPaint().setFakeBoldText(true);
        this.cancelTv.getPaint().setFakeBoldText(true);
        this.cancelTv.setOnClickListener(this.buttonListener);
        this.confirmTv.setOnClickListener(this.buttonListener);
        TextView textView = this.messageTv;
        // The spans use fixed offsets into the layout's message text: 22 to 28 and 29 to 35, with
        // the end exclusive. That text must have at least 35 characters or setSpan throws. Flag 33
        // is SPAN_EXCLUSIVE_EXCLUSIVE.
        String str = textView.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new FirstLinkSpan(this), 22, 28, 33);
        spannableString.setSpan(new ForegroundColorSpan(0xFF007CFF), 22, 28, 33);
        spannableString.setSpan(new SecondLinkSpan(this), 29, 35, 33);
        spannableString.setSpan(new ForegroundColorSpan(0xFF007CFF), 29, 35, 33);
        textView.setText(spannableString);
        // LinkMovementMethod is what routes taps on the message to the ClickableSpan onClick
        // methods.
        this.messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // FEATURE_NO_TITLE (1) must be requested before setContentView, so this call has to stay
        // above it.
        requestWindowFeature(1);
        setContentView(inflate);
        this.listener = confirmListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Gravity.CENTER is 17. The window width is then set to the display's full width in
        // pixels, taken from getSize.
        getWindow().setGravity(17);
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = point.x;
        getWindow().setAttributes(attributes);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
