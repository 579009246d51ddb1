/*
 * Handles the poll response for a SmartPlayControl text-generation task and drives its retry loop.
 * On code 200 with status 2 it flattens every scene's playInfoDtos into AILivePlayInfo entries,
 * then either passes them to control.onPlayListFetched in auto mode or broadcasts them to the UI
 * through the playback service. Each pending or failing outcome, except codes 1000005 and 20001,
 * posts a Runnable on control.handler after 5000 ms that either re-polls the same taskId or
 * submits a new task; nothing is posted once control.stopped is set.
 */
package app.display;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService.PlaybackHolder;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.network.JsonCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import com.lzy.okgo.model.Response;

public class GenerateTaskCallback extends JsonCallback<JSONObject> {

    /**
     * Decides how finished results are delivered and is carried into every retry Runnable, so a
     * retried task keeps its mode.
     */
    public final boolean autoMode;
    public final SmartPlayControl control;
    /**
     * Server task being polled; it is also stored as the id of every resulting entry, so all
     * segments of one result share it.
     */
    public final int taskId;

    public GenerateTaskCallback(SmartPlayControl control, int taskId, boolean autoMode) {
        this.control = control;
        this.taskId = taskId;
        this.autoMode = autoMode;
    }

    @Override
    public void onError(Response<JSONObject> response) {
        if (!control.stopped) {
            Log.e("123", "查询任务结果网络异常，稍后继续查询");
            // A network error re-polls the same taskId through RetryQueryTask, which calls
            // SmartPlayControl.checkTextResult.
            control.handler.postDelayed(new RetryQueryTask(this, taskId, autoMode), 5000);
        }
    }

    @Override
    public void onSuccess(Response<JSONObject> response) {
        try {
            JSONObject jo = response.body();
            Log.e("123", "SmartPlayControl checkGenerateTextTask result: " + jo);
            int code = jo.getIntValue("code");
            String msg = jo.getString("msg");
            // Only 200 is accepted here, while the cache callback also accepts 0.
            if (code == 200) {
                JSONObject data = jo.getJSONObject("data");
                if (data != null) {
                    //生成任务状态：2-成功；1、0-生成中；其他-失败
                    int status = data.getIntValue("status");
                    if (status == 2) {
                        //生成成功，读取合成结果
                        Log.e("123", ">>>>>>>> 获取合成的结果: data: " + data);
                        JSONArray scenes = data.getJSONArray("scenes");
                        // When status is 2 but scenes is missing or empty, VolumeApplyTask is
                        // posted instead of delivering anything.
                        if (scenes != null && scenes.size() > 0) {
                            ArrayList<AILivePlayInfo> list = new ArrayList<>();
                            for (int i = 0; i < scenes.size(); i++) {
                                JSONObject m = scenes.getJSONObject(i);
                                int sceneType = m.getIntValue("sceneType");
                                String goodsName = m.getString("goodsName");
                                int relateId = m.getIntValue("relateId");
                                // These stay "" only when extendJson is absent; a key missing
                                // inside extendJson makes getString return null.
                                String predefineCategoryName = "";
                                String customTitle = "";
                                JSONObject extendJson = m.getJSONObject("extendJson");
                                if (extendJson != null) {
                                    predefineCategoryName = extendJson.getString("predefineCategoryName");
                                    customTitle = extendJson.getString("customTitle");
                                }
                                JSONArray playInfoDtos = m.getJSONArray("playInfoDtos");
                                if (playInfoDtos != null && playInfoDtos.size() > 0) {
                                    //多个分段播放地址
                                    for (int j = 0; j < playInfoDtos.size(); j++) {
                                        JSONObject info = playInfoDtos.getJSONObject(j);
                                        String caption = info.getString("caption");
                                        String url = info.getString("url");
                                        if (!TextUtils.isEmpty(caption)) {//去除换行和空格
                                            caption = caption.replaceAll("\n", "");
                                            caption = caption.replaceAll(" ", "");
                                        }
                                        if (!TextUtils.isEmpty(url)) {
                                            AILivePlayInfo aiLivePlayInfo = new AILivePlayInfo(taskId, caption, url);//内部用这个taskId记录id
                                            // sceneType 1 maps to type 2, 3 to 3 and 4 to 4; any
                                            // other value leaves type as the constructor set it.
                                            if (sceneType == 1) {
                                                aiLivePlayInfo.type = 2;
                                                // Only segment 0 of each goods scene is marked, so
                                                // every goods scene yields at most one goodsFirst
                                                // entry.
                                                if (j == 0) {
                                                    aiLivePlayInfo.goodsFirst = true;//新的商品的第一个分段
                                                }
                                            } else if (sceneType == 3) {
                                                aiLivePlayInfo.type = 3;
                                            } else if (sceneType == 4) {
                                                aiLivePlayInfo.type = 4;
                                            }
                                            // Copied for every scene type, and goodsName may be
                                            // null here, unlike in the cache callback.
                                            aiLivePlayInfo.goodsName = goodsName;
                                            aiLivePlayInfo.relateId = relateId;
                                            aiLivePlayInfo.customTitle = customTitle;
                                            aiLivePlayInfo.predefineCategoryName = predefineCategoryName;
                                            list.add(aiLivePlayInfo);
                                        }
                                    }
                                }
                            }

                            Log.e("123", "Smart内容已取到，准备下阶段工作 list: " + list.size());

                            // The list may be empty if no segment had a url, and it is still
                            // delivered in either mode.
                            if (autoMode) {
                                //自动模式，直接去合成
                                Log.e("123", "自动模式的请求，直接去合成");
                                control.onPlayListFetched(list);
                            } else {
                                //通知界面首批内容已就绪
                                Service service = ((PlaybackHolder) control.callback).service;
                                Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");
                                intent.putExtra("type", "aiSmartFirstOk");
                                intent.putExtra("taskId", taskId);
                                // The list is attached through the Serializable overload of
                                // putExtra.
                                intent.putExtra("list", list);
                                service.sendBroadcast(intent);
                            }
                        } else {
                            if (!control.stopped) {
                                Log.e("123", "查询任务结果未列出，scenes == null 重新发起任务");
                                control.handler.postDelayed(new VolumeApplyTask(this, autoMode), 5000);
                            }
                        }
                    } else if (status == 1 || status == 0) {
                        //生成中
                        if (!control.stopped) {
                            Log.e("123", "查询任务结果还在生成中，稍后再查询");
                            // Still generating: poll again with the same taskId after 5000 ms.
                            control.handler.postDelayed(new IndexApplyTask(this, taskId, autoMode), 5000);
                        }
                    } else {
                        // The log prints even after stop, but the retry itself is posted only
                        // while the control runs.
                        Log.e("123", "查询任务结果，合成失败了，我得重新发任务");
                        if (!control.stopped) {
                            control.handler.postDelayed(new SmartTaskRunnable(this, autoMode), 5000);
                        }
                    }
                } else {
                    if (!control.stopped) {
                        Log.e("123", "查询任务结果未列出，code ==" + code);
                        control.handler.postDelayed(new MuteApplyTask(this, autoMode), 5000);
                    }
                }
            } else if (code == 1000005 || code == 20001) {
                //这两种错误码不重试
            } else {
                // Any other code submits a fresh task through RetryDispatch instead of re-polling
                // this one.
                if (!control.stopped) {
                    Log.e("123", "查询GPT任务结果报错，msg: " + msg);
                    control.handler.postDelayed(new RetryDispatch(this, autoMode), 5000);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or delivering, including from a null body, ends here and
            // posts PauseApplyTask.
            if (!control.stopped) {
                Log.e("123", "查询GPT任务结果异常重新发起任务，e: " + e.getMessage());
                control.handler.postDelayed(new PauseApplyTask(this, autoMode), 5000);
            }
        }
    }
}
