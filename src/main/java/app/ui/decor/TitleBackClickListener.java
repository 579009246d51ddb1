/*
 * Forwards a click to the GeneralTitleLayout's own listener, but only when ClickThrottle allows
 * the click.
 */
package app.ui.decor;

import app.cache.ClickThrottle;

import ai.cyvato.dh_live.ui.view.GeneralTitleLayout;

import android.view.View;

public final class TitleBackClickListener implements View.OnClickListener {
    public final GeneralTitleLayout titleLayout;

    public TitleBackClickListener(GeneralTitleLayout generalTitleLayout) {
        this.titleLayout = generalTitleLayout;
    }

    @Override
    public final void onClick(View view) {
        GeneralTitleLayout titleLayout = this.titleLayout;
        if (ClickThrottle.allowClick()) {
            // The listener is read at click time, so one set later still applies; a null listener
            // means the click is ignored.
            GeneralTitleLayout.ClickListener listener = titleLayout.clickListener;
            if (listener != null) {
                listener.onClick();
            }
        }
    }
}
