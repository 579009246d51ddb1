package app.display;

import ai.cyvato.dh_live.bean.BaseResponseBean;
import ai.cyvato.dh_live.manager.StoreDataManager;

import android.util.Log;

import app.network.JsonCallback;

public class StoreResultCallback extends JsonCallback<BaseResponseBean<Integer>> {

    public final StoreDataManager.ResultCallback callback;

    public StoreResultCallback(StoreDataManager sdm,StoreDataManager.ResultCallback callback) {
        super();
        this.callback=callback;
    }

    @Override
    public void onError(o.g.a.g.a_2<BaseResponseBean<Integer>> response) {
        super.onError(response);
        callback.onResult( "error", response.b());
    }

    @Override
    public void onSuccess(o.g.a.g.a_2<BaseResponseBean<Integer>> response) {
        Log.d("demo",response.a.toString());
        try{
            BaseResponseBean<Integer> result=response.a;
            // Any non-zero code produces no callback at all, so the caller gets neither ok nor
            // error.
            if(result.getCode()==0){
                BaseResponseBean<Integer> result1=result;
                Integer data=result1.getData();
                // A null data value is passed on as the string "null".
                callback.onResult( "ok", String.valueOf(data));
            }
        }catch (Exception e){
            callback.onResult( "error", response.b());
        }

    }
}
