/*
 * Caches industry and script data in one lazily created instance and fetches that data over HTTP.
 * loadIndustries fills four lists from a single response and reuses them on later calls unless
 * forced. loadScriptDetail adds the script id to the detail URL as a query string and stores the
 * parsed result in the shared detail field. Both loaders report through ResultCallback with "ok"
 * or "error" plus a source tag, message or exception.
 */
package ai.cyvato.dh_live.manager;

import app.network.JsonCallback;
import app.cache.ApiConfig;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.bean.BaseResponseBean;
import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.bean.store.ScriptDetail;
import ai.cyvato.dh_live.bean.store.ScriptItem;

import android.util.Log;

import com.lzy.okgo.request.GetRequest;
import ai.cyvato.dh_live.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.lzy.okgo.model.Response;

public class StoreDataManager {
    public static StoreDataManager instance;


    public ScriptDetail currentScript;

    public ArrayList<Industry> storeIndustries = new ArrayList<>();
    public ArrayList<Industry> mineIndustries = new ArrayList<>();
    public ArrayList<Industry> allIndustries = new ArrayList<>();
    public ArrayList<Industry> rawIndustries= new ArrayList<>();

    /**
     * Replaced by each successful loadScriptDetail; currentScript is a separate field.
     */
    public ScriptDetail detail;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static StoreDataManager getInstance() {
        if(instance == null) {
            instance = new StoreDataManager();
        }
        return instance;
    }

    public enum DataType {
        STORE_INDUSTRY,
        MINE_INDUSTRY,
        STORE_INDUSTRY_SUB,
        MINE_CHOOSE
    }

    /**
     * Returns the live field itself, so callers see later reloads and any changes made through the
     * list.
     */
    public ArrayList<Industry> getIndustries(boolean isShop){
        if(isShop){
            return  storeIndustries;
        }else{
            return mineIndustries;
        }
    }

    public void loadIndustries(final ResultCallback callback,boolean force) {

        // The network is skipped only when the call is not forced and both storeIndustries and
        // allIndustries are non-empty. After a load, storeIndustries always holds at least its
        // placeholder, so the reuse really depends on allIndustries: a response with zero
        // top-level entries is fetched again on every call.
        if(!force && storeIndustries.size() > 0 && allIndustries.size() > 0 ){
            callback.onResult("ok","cache");
            return;
        }
        String url = ApiConfig.industryListUrl;

        GetRequest request = new GetRequest<>(url);
        // The manager is the OkGo tag for both loaders, so cancelling by this tag cancels either
        // request.
        request.tag(this);
        request.execute(new JsonCallback<BaseResponseBean<ArrayList<Industry>>>() {

            @Override
            public void onSuccess(Response<BaseResponseBean<ArrayList<Industry>>> response) {
                Log.d("demo", response.body().toString());
                BaseResponseBean<ArrayList<Industry>> respBean = response.body();
                ArrayList<Industry> data = respBean.getData();
                // A null payload reports an error before anything is cleared, so the lists keep
                // their previous contents.
                if(data == null){
                    callback.onResult("error","null data");
                    return;
                }
                allIndustries.clear();
                storeIndustries.clear();
                mineIndustries.clear();
                rawIndustries.clear();
                // A placeholder from a string resource takes index 0, so data entries start at
                // index 1; five top-level industries give a list of size 6.
                storeIndustries.add(new Industry(LiveApp.instance.getString(R.string.industry_selected_store)));
                mineIndustries.add(new Industry(LiveApp.instance.getString(R.string.industry_selected_mine)));
                storeIndustries.addAll(data);
                mineIndustries.addAll(data);

                // addAll copies references, so store, mine and raw lists share the same Industry
                // objects, and the levelId written below is visible through all of them.
                rawIndustries.addAll(data);

                // Flattens two levels only: each parent (levelId 0) is followed by its children
                // (levelId 1), so A{a1,a2}, B{} gives [A, a1, a2, B]. Every parent's children list
                // must be non-null, because it is both logged and iterated.
                for(Industry industry1 : data){

                    Log.d("demo",industry1.name + ":" + industry1.children.size());
                    industry1.levelId = 0;
                    allIndustries.add(industry1);

                    for(Industry industry2 : industry1.children){
                        industry2.levelId = 1;
                        allIndustries.add(industry2);

                    }

                }
                callback.onResult("ok","remote");



            }

            @Override
            public void onError(Response<BaseResponseBean<ArrayList<Industry>>> response) {
                super.onError(response);

                callback.onResult("error",response.getException());
            }
        });
    }


    /**
     * Appends "?" before the first pair and "&" before each later one, with i acting as the
     * first-pair flag. For example, {"id":"7"} gives url + "?id=7". Keys and values are appended
     * as given, with no encoding, in HashMap iteration order, and an empty map returns url
     * unchanged.
     */
    private String getUrlWithQueryString(String url, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        if (params.keySet().size() == 0)
        {
            return builder.toString();
        }
        int i = 1;
        for (String key : params.keySet())
        {
            if (i != 0)
            {
                builder.append("?");
                i = 0;
            }
            else
            {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            String value = params.get(key);
            builder.append(value);
        }
        return builder.toString();
    }

    public void loadScriptDetail(int sid,final ResultCallback callback){
        String url = ApiConfig.scriptDetailUrl;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(sid));
        String newUrl = getUrlWithQueryString(url,params);
        GetRequest request = new GetRequest<>(newUrl);
        request.tag(this);
        request.execute(new JsonCallback<BaseResponseBean<ScriptDetail>>() {
            @Override
            public void onSuccess(Response<BaseResponseBean<ScriptDetail>> response) {
                BaseResponseBean<ScriptDetail> respBean = response.body();
                if(respBean != null){
                    ScriptDetail data = respBean.getData();
                    if(data != null){
                        Log.d("demo",data.toString());
                        detail = data;
                        callback.onResult("ok","remote");
                    }
                }
            }

            @Override
            public void onError(Response<BaseResponseBean<ScriptDetail>> response) {
                super.onError(response);
                callback.onResult("error",response.getException());
            }
        });
    }

    /**
     * msg is "ok" or "error". o is then "cache" or "remote", a message string, or the request
     * exception.
     */
    public interface ResultCallback{
        void  onResult(String msg,Object o);
    }

    public interface ScriptItemCallback{
        void  onScriptSelected(String msg,ScriptItem scriptItem);
    }
}
