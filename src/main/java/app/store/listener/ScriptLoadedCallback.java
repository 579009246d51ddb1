/*
 * Finishes MyScriptActivity with the loaded script once its detail fetch completes. The manager's
 * detail becomes currentScript, which goes back to the caller as the "loaded" extra with result
 * code -1.
 */
package app.store.listener;

import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import android.content.Intent;
import android.util.Log;

public final class ScriptLoadedCallback implements StoreDataManager.ResultCallback {
    public final MyScriptActivity activity;

    public ScriptLoadedCallback(MyScriptActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(String str, Object obj) {
        MyScriptActivity activity = this.activity;
        // The result string is not checked; whatever the manager's detail holds now is taken as the loaded
        // script.
        StoreDataManager.getInstance().currentScript = StoreDataManager.getInstance().detail;
        Log.d(activity.TAG, new StringBuilder("load:").append(StoreDataManager.getInstance().currentScript).toString());
        Intent intent = new Intent();
        intent.putExtra("loaded", StoreDataManager.getInstance().currentScript);
        // -1 is Activity.RESULT_OK, the code a caller compares against in onActivityResult.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
