/*
 * Clickable span for the second link range in ConfirmDialog2's message. A tap reports index 1 to
 * the dialog's listener. The default link styling is kept except for the underline.
 */
package app.live.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SecondLinkSpan extends ClickableSpan {
    public final ConfirmDialog2 dialog;

    public SecondLinkSpan(ConfirmDialog2 confirmDialog2) {
        this.dialog = confirmDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.listener.onLinkClicked(1);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
