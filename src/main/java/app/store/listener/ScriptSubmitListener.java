/*
 * Reports the outcome of ScriptDetailClickListener's purchase request: it logs the result, shows
 * one toast for "ok" and another for any other result, then hides the loading indicator.
 */
package app.store.listener;

import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import android.util.Log;

import app.cache.ToastUtil;

public final class ScriptSubmitListener implements StoreDataManager.ResultCallback {
    public final ScriptDetailActivity activity;

    public ScriptSubmitListener(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(String str, Object obj) {
        ScriptDetailActivity activity = this.activity;
        Log.d("demo", str + "~" + obj);
        if ("ok".equals(str)) {
            ToastUtil.showResource(activity.mContext, 2131755353);
        } else {
            ToastUtil.showResource(activity.mContext, 2131755352);
        }
        // hideLoading runs on both paths, so a failed purchase does not leave the indicator
        // showing.
        activity.hideLoading();
    }
}
