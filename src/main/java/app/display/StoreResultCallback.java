/*
 * Turns a JSON HTTP callback whose body wraps an Integer into a StoreDataManager.ResultCallback. A
 * transport error reports "error" with the exception. A body with code 0 reports "ok" with the
 * data as a string, so data 5 gives "5" and null gives "null". Other codes call nothing, and an
 * exception while reading the body reports "error" with it.
 */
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
    public void onError(com.lzy.okgo.model.Response<BaseResponseBean<Integer>> response) {
        super.onError(response);
        callback.onResult( "error", response.getException());
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<BaseResponseBean<Integer>> response) {
        Log.d("demo",response.body().toString());
        try{
            BaseResponseBean<Integer> result=response.body();
            if(result.getCode()==0){
                BaseResponseBean<Integer> result1=result;
                Integer data=result1.getData();
                callback.onResult( "ok", String.valueOf(data));
            }
        }catch (Exception e){
            callback.onResult( "error", e);
        }

    }
}
