/*
 * Binds a ScriptDetailActivity to the StageExpandAdapter.StageListener type, keeping only the
 * activity reference that its constructor sets.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import app.store.StageExpandAdapter;

public final class ScriptDetailCallbackHolder implements StageExpandAdapter.StageListener {
    public final ScriptDetailActivity activity;

    public ScriptDetailCallbackHolder(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }
}
