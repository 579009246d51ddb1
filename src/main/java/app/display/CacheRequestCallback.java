/*
 * Handles the reply to a cache request made for a GptPlayControl. On success it turns the JSON
 * data array into AILivePlayInfo entries and hands any non-empty batch to addCachedPlayInfos. On
 * error it only logs, and only while the control is not released. The control is read for its
 * released flag and its host logger.
 */
package app.display;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;

import android.text.TextUtils;
import android.util.Log;

import app.network.JsonCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class CacheRequestCallback extends JsonCallback<JSONObject> {
    /**
     * The control whose released flag gates error logging and whose host receives the log lines
     * and the cached items.
     */
    public final GptPlayControl control;

    public CacheRequestCallback(GptPlayControl control){
        this.control = control;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        StringBuilder sb_err = new StringBuilder();
        sb_err.append("requestCache onError: ").append(response.getException());

        // A released control gets no error log; in either case the failure is dropped without a
        // retry.
        if (!this.control.released) {
            StringBuilder sb_err_log = new StringBuilder();
            sb_err_log.append("GPTPlayControl requestCache onError: ").append(response.getException());
            Log.e("123",sb_err_log.toString());

            this.control.host.log(sb_err.toString());
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
        try {
            JSONObject res_body = response.body();
            this.control.host.log("requestCache result: " + res_body);

            int res_code = res_body.getIntValue("code");
            JSONArray jda_arr = res_body.getJSONArray("data");

            // Both 200 and 0 count as success; a missing data array skips all parsing.
            if ( (res_code == 200 || res_code == 0) && jda_arr != null) {
                ArrayList<AILivePlayInfo> ai_live_pia_list = new ArrayList<>();

                for (int i=0; i<jda_arr.size(); i++) {
                    JSONObject jd = jda_arr.getJSONObject(i);
                    String tts_content = jd.getString("content");
                    int subTaskId = jd.getIntValue("subTaskId");
                    String tts_link = jd.getString("url");

                    if (!TextUtils.isEmpty(tts_content)) {
                        // Every newline and space is stripped from the text, e.g. "a b\nc" becomes
                        // "abc"; null or empty content is kept as is.
                        tts_content = tts_content.replaceAll("\n", "").replaceAll(" ", "");
                    }

                    // Entries without a URL are dropped, so the list holds only items that have a
                    // link.
                    if (!TextUtils.isEmpty(tts_link)) {
                        ai_live_pia_list.add(new AILivePlayInfo(subTaskId, tts_content, tts_link));
                    }

                }

                // An empty result never reaches the control.
                if (ai_live_pia_list.size() > 0) {
                    this.control.addCachedPlayInfos(ai_live_pia_list);
                }

            }

        } catch (Exception e) {
            // 解析失败时忽略
        }
    }

}
