/*
 * Reacts to a "load" event from a MyScriptActivity page by fetching that script's detail through
 * StoreDataManager; ScriptLoadedCallback then hands the result back to the activity. Other events
 * are ignored.
 */
package app.store.listener;

import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

public final class MyScriptLoadListener implements StoreDataManager.ScriptItemCallback {
    public final MyScriptPagerAdapter adapter;

    public MyScriptLoadListener(MyScriptPagerAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public final void onScriptSelected(String str, ScriptItem scriptItem) {
        MyScriptPagerAdapter adapter = this.adapter;
        if ("load".equals(str)) {
            MyScriptActivity activity = adapter.activity;
            // The activity is reached through the pager adapter, the only reference this listener
            // holds.
            StoreDataManager.getInstance().loadScriptDetail(scriptItem.id, new ScriptLoadedCallback(activity));
        }
    }
}
