/*
 * Binds an IndustryAllActivity to the IndustryTreeAdapter.IndustryTreeListener type, keeping only
 * the activity reference that its constructor sets.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity;

import app.store.IndustryTreeAdapter;

public final class IndustryAllCallbackHolder implements IndustryTreeAdapter.IndustryTreeListener {
    public final IndustryAllActivity activity;

    public IndustryAllCallbackHolder(IndustryAllActivity activity2) {
        this.activity = activity2;
    }
}
