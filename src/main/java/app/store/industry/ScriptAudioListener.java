/*
 * Routes script list actions for an IndustryListFragment. Load is forwarded to the fragment's data
 * listener, detail opens the script detail screen, and audio toggles preview playback.
 */
package app.store.industry;

import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import android.content.Intent;
import android.util.Log;

public final class ScriptAudioListener implements StoreDataManager.ScriptItemCallback {
    public final IndustryListFragment scriptFragment;

    public ScriptAudioListener(IndustryListFragment scriptFragment) {
        this.scriptFragment = scriptFragment;
    }


    @Override
    public final void onScriptSelected(String action, ScriptItem scriptItem) {
        IndustryListFragment listFragment = this.scriptFragment;
        Log.d(listFragment.tag, action + ":" + scriptItem);
        // Actions other than load, detail and audio are ignored.
        if ("load".equals(action)) {
            if (listFragment.dataListener != null) {
                listFragment.dataListener.onScriptSelected(action, scriptItem);
            }
        } else if ("detail".equals(action)) {
            int key = scriptItem.id;
            Intent intent = new Intent(listFragment.activity, ScriptDetailActivity.class);
            intent.putExtra("SCRIPT_KEY", key);
            listFragment.startActivity(intent);
        } else if ("audio".equals(action)) {

            // A playing script stops by releasing the player. Otherwise it becomes pendingScript
            // and its preview URL loads, and ScriptPlayListener marks it playing once the player
            // sends play.
            if (scriptItem.ui_playing) {
                listFragment.audioPlayer.release();
            } else {
                listFragment.pendingScript = scriptItem;
                listFragment.audioPlayer.loadUrl(scriptItem.freeListenUrl);
            }
        }

    }
}
