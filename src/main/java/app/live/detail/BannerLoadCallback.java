/*
 * Handles the banner request result for an AdvFragment. A success with code 0 caches the data
 * object as JSON under the banner key and renders it, while an error renders whatever was cached
 * before.
 */
package app.live.detail;

import ai.cyvato.dh_live.ui.fragment.common.AdvFragment;

import android.util.Log;

import app.network.JsonCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

public class BannerLoadCallback extends JsonCallback<JSONObject> {
    public final AdvFragment fragment;

    public BannerLoadCallback(AdvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        super.onError(response);
        // On error the cached banner JSON is used instead; if nothing is cached or parsing fails,
        // the exception is dropped.
        try {
            AdvFragment.parseBanners(fragment, fragment.dataCache.getAsString("banner"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
        try {
            JSONObject data = response.body();
            Log.e(fragment.tag, "onResult: "+data);
            int code = TypeUtils.castToInt(data.get("code"));
            data.getString("msg");
            if(code==0) {
                Object banners = data.get("data");
                // A missing data field leaves both the cache and the banners untouched, and a
                // non-zero code does the same.
                if(banners!=null) {
                    JSONObject banner = data.getJSONObject("data");
                    String json = banner.toJSONString();
                    fragment.dataCache.put("banner", json);
                    AdvFragment.parseBanners(fragment, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
