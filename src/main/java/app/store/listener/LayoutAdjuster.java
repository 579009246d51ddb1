/*
 * Runs after the intro text is laid out and sizes ScriptDetailActivity's intro container to the
 * text's measured height, up to the 80dp limit.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import app.analytics.AppUtils;

public final class LayoutAdjuster implements Runnable {
    public final ScriptDetailActivity activity;

    public LayoutAdjuster(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        ScriptDetailActivity activity = this.activity;
        // Cap the intro container height at 80dp
        activity.introContainer.getLayoutParams().height = Math.min(activity.introText.getHeight(), AppUtils.dpToPx(activity.mContext, 80.0F));
        // requestLayout is needed because changing the existing params object does not by itself
        // start a new layout pass.
        activity.introContainer.requestLayout();
    }
}
