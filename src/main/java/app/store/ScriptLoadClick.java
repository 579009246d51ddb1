/*
 * Click listener that reports its ScriptItem to the adapter's dataListener with the action "load".
 * The receiver tells clicks apart only by this action string.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.ScriptItem;

import android.view.View;

public final class ScriptLoadClick implements View.OnClickListener {
    public final ScriptItemAdapter adapter;
    public final ScriptItem item;

    public ScriptLoadClick(ScriptItemAdapter owner, ScriptItem item) {
        this.adapter = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.dataListener.onScriptSelected("load", this.item);
    }
}
