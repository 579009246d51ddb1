/*
 * Adapts a paged script-list response to a StoreDataManager ResultCallback. onSuccess reports "ok"
 * with the RstData page when both it and its records are present, otherwise "error" with the text
 * "null data"; onError reports "error" with the exception. The manager argument is accepted but
 * not stored.
 */
package app.display;

import ai.cyvato.dh_live.bean.BaseResponseBean;
import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.manager.StoreDataManager.ResultCallback;

import android.util.Log;

import app.network.JsonCallback;

import com.lzy.okgo.model.Response;

public class ScriptListCallback extends JsonCallback<BaseResponseBean<ScriptItem.RstData>> {

    public final ResultCallback listener;

    public ScriptListCallback(StoreDataManager manager,ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Response<BaseResponseBean<ScriptItem.RstData>> response) {
        // The base handling runs first, then the listener gets "error" with response.getException().
        super.onError(response);
        listener.onResult("error",response.getException());
    }

    @Override
    public void onSuccess(Response<BaseResponseBean<ScriptItem.RstData>> response) {
        ScriptItem.RstData data = response.body().getData();
        // An empty records list still counts as "ok"; only null data or null records give "error".
        if (data!=null && data.records!=null){
            Log.d("demo","scripts:"+data.current+"/"+data.size+"/"+data.total+"~"+data.records.size());
            listener.onResult("ok",data);
        }else{
            listener.onResult("error","null data");
        }
    }
}
