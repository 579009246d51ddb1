/*
 * Dispatches clicks on ScriptDetailActivity's views by id: one id finishes the activity, two
 * switch tabs by passing their own id to switchTab, and a fourth posts a purchase request. The
 * request body is a JSON object with the script id under spuId, sent to
 * ApiConfig.PURCHASE_SCRIPT_URL. StoreResultCallback passes the outcome to ScriptSubmitListener,
 * which shows a toast and hides loading.
 */
package app.store.listener;

import app.display.StoreResultCallback;

import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import app.cache.ApiConfig;

public final class ScriptDetailClickListener implements View.OnClickListener {
    public final ScriptDetailActivity activity;

    public ScriptDetailClickListener(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        ScriptDetailActivity activity = this.activity;
        if (view.getId() == 2131362886) {
            activity.finish();
        } else if (view.getId() == 2131362901) {
            // The view id itself serves as the tab key, so switchTab must recognise these same
            // ids.
            activity.switchTab(2131362901);
        } else if (view.getId() == 2131362660) {
            activity.switchTab(2131362660);
        } else if (view.getId() == 2131362671) {
            StoreDataManager manager = StoreDataManager.getInstance();
            // Needs script set by the detail load; while it is null this click throws.
            int id = activity.script.id;
            ScriptSubmitListener listener = new ScriptSubmitListener(activity);
            JSONObject object = new JSONObject();
            object.put("spuId", Integer.valueOf(id));
            String url = ApiConfig.PURCHASE_SCRIPT_URL;
            PostRequest request = new PostRequest<>(url);
            request.content = object.toJSONString();
            request.mediaType = HttpParams.MEDIA_TYPE_JSON;
            // The manager is the request tag, the key OkGo uses to find or cancel requests in a
            // group.
            request.tag = manager;
            request.execute(new StoreResultCallback(manager, listener));
        }
    }
}
