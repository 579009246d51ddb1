/*
 * Clickable span for the first link range in ConfirmDialog2's message. A tap reports index 0 to
 * the dialog's listener, and the range is drawn without an underline.
 */
package app.live.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class FirstLinkSpan extends ClickableSpan {
    public final ConfirmDialog2 dialog;

    public FirstLinkSpan(ConfirmDialog2 confirmDialog2) {
        this.dialog = confirmDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.listener.onLinkClicked(0);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
    }
}
