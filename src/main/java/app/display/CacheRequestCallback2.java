/*
 * Parses a cache-request response into playable entries and hands them to the SmartPlayControl.
 * onSuccess accepts code 200 or 0 with a data array, builds one AILivePlayInfo for each element
 * that has a url, and calls addToCache once with the whole batch when it is not empty; onError
 * only logs, and only while the control is not stopped.
 */
package app.display;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;

import android.text.TextUtils;
import android.util.Log;

import app.network.JsonCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import com.lzy.okgo.model.Response;

public class CacheRequestCallback2 extends JsonCallback<JSONObject> {

    public final SmartPlayControl control;

    public CacheRequestCallback2(SmartPlayControl control) {
        this.control = control;
    }

    @Override
    public void onError(Response<JSONObject> response) {
        // Errors that arrive after the control has stopped are dropped without a log.
        if (!control.stopped) {
            Log.e("123", "SmartPlayControl requestCache onError: " + response.getException());
        }
    }

    @Override
    public void onSuccess(Response<JSONObject> response) {
        try {
            JSONObject jo = response.body();
            Log.e("123", "requestCache result: " + jo);
            int code = jo.getIntValue("code");
            JSONArray data = jo.getJSONArray("data");
            // Both 200 and 0 count as success here; a missing data array skips all processing
            // without any error.
            if ((code == 200 || code == 0) && data != null) {
                ArrayList<AILivePlayInfo> list = new ArrayList<>();
                for (int j = 0; j < data.size(); j++) {
                    JSONObject m = data.getJSONObject(j);
                    String caption = m.getString("content");
                    int sceneType = m.getIntValue("sceneType");
                    // goodsName stays "" for non-goods scenes, and for goods scenes a null or
                    // empty name is also turned into "", so the entry never carries null.
                    String goodsName = "";
                    if (sceneType == 1) {//商品名称
                        goodsName = m.getString("goodsName");
                        if (TextUtils.isEmpty(goodsName)) {
                            goodsName = "";//null转下
                        }
                    }
                    int subTaskId = m.getIntValue("subTaskId");
                    String url = m.getString("url");
                    // Both calls are regex replacements of literal newline and space, so "a b\nc"
                    // becomes "abc".
                    if (!TextUtils.isEmpty(caption)) {//去除换行和空格
                        caption = caption.replaceAll("\n", "");
                        caption = caption.replaceAll(" ", "");
                    }
                    // Elements without a url are dropped, so the list can be shorter than the data
                    // array.
                    if (!TextUtils.isEmpty(url)) {
                        AILivePlayInfo aiLivePlayInfo = new AILivePlayInfo(subTaskId, caption, url);
                        if (sceneType == 1) {
                            aiLivePlayInfo.goodsName = goodsName;
                            aiLivePlayInfo.type = AILivePlayInfo.TYPE_GOODS;
                            // goodsFirst is set only when the goods element sits at index 0 of the
                            // array, not on the first goods element found later.
                            if (j == 0) {
                                aiLivePlayInfo.goodsFirst = true;
                            }
                        }
                        list.add(aiLivePlayInfo);
                    }
                }
                // An empty batch is not passed on, so addToCache never receives an empty list from
                // here.
                if (list.size() > 0) {
                    control.addToCache(list);
                }
            }
        } catch (Exception e) {
        }
    }
}
