/*
 * Polls the result of a text-generation task and decides the next step. Most outcomes other than
 * completion or a logout code schedule a Runnable on control.handler after 5000 ms, and only while
 * control.released is false, so polling stops once the control is released. Completed content goes
 * to addGenerateTtsTask in autoMode, or otherwise is broadcast to the UI along with the task id.
 * Codes 1000005 and 20001 call sendLogout on the host's service, which casts host to
 * PlaybackQueueHolder.
 */
package app.display;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService.PlaybackQueueHolder;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.network.JsonCallback;

import com.alibaba.fastjson.JSONObject;

/**
 *  查询GPT合成结果
 */
public class CheckGptTaskCallback extends JsonCallback<JSONObject> {

    public final GptPlayControl control;
    /**
     * True for automatically started tasks: it chooses direct TTS generation over a UI broadcast,
     * and it is passed on to every retry runnable.
     */
    public final boolean autoMode;
    /**
     * Server id of the text task; it is carried into the follow-up query and into the broadcast.
     */
    public final int taskId;

    public CheckGptTaskCallback(GptPlayControl control,boolean b,int i){
        this.control = control;
        this.autoMode = b;
        this.taskId = i;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        if (!this.control.released) {
            Log.e("123","查询任务结果网络异常，稍后继续查询");

            // A network failure re-queries through DelayedCall after 5 s with the same id and
            // mode.
            this.control.handler.postDelayed(
                    new DelayedCall(this, this.taskId, this.autoMode),
                    5000L);
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {

        try {
            JSONObject res_body = response.body();

            Log.e("123","GPTPlayControl checkGenerateTextTask result: " + res_body);
            this.control.host.log("checkGenerateTextTask result: " + res_body);

            int res_code = res_body.getIntValue("code");
            String res_msg = res_body.getString("msg");

            if (res_code != 200) {
                // Logout codes end the flow with no retry, even when the control is already
                // released.
                if (res_code == 1000005 || res_code == 20001) {
                    LiveMediaPlaybackService.sendLogout(((PlaybackQueueHolder) this.control.host).service);
                } else if (!this.control.released) {
                    Log.e("123", "查询GPT任务结果报错，msg: " + res_msg);
                    // Any other non-200 code schedules LiveRefreshRunnable; the early returns keep
                    // the code-200 branch from running.
                    this.control.handler.postDelayed(new LiveRefreshRunnable(this, this.autoMode), 5000L);
                    return;
                } else {
                    return;
                }
            } else {
                JSONObject jd = res_body.getJSONObject("data");

                if (jd != null) {
                    int data_status = jd.getIntValue("status");// 0、1：生成中，2：完成，其他：失败

                    // 已完成的状态
                    if (data_status == 2) {
                        String text = jd.getString("content");

                        // Status 2 with empty content is not treated as done: LiveStartRunnable is
                        // scheduled instead.
                        if (!TextUtils.isEmpty(text)) {
                            Log.e("123","GPT内容已取到，准备下阶段工作");

                            if (this.autoMode) {
                                Log.e("123","自动模式的请求，直接去合成");
                                this.control.addGenerateTtsTask(text, true);

                            } else {
                                // 手动模式，广播通知界面
                                Service service = ((PlaybackQueueHolder) this.control.host).service;
                                // The broadcast carries the manualContentResult type, the
                                // generated text and this task's id.
                                Intent intent = new Intent("ai.cyvato.dh_live_service.live_ui");
                                intent.putExtra("type", "manualContentResult");
                                intent.putExtra("content", text);
                                intent.putExtra("taskId", this.taskId);
                                service.sendBroadcast(intent);
                            }
                        } else if (!this.control.released) {
                            Log.e("123","查询任务结果未列出，content == null 重新发起任务");
                            this.control.handler.postDelayed(new LiveStartRunnable(this, this.autoMode), 5000L);
                        }
                    } else if ( (data_status == 1) || (data_status == 0) ){// 还在生成中，稍后再查询
                        if (!this.control.released) {
                            Log.e("123","查询任务结果还在生成中，稍后再查询");
                            // While the task is still generating, PlaybackUpdateTask is handed the
                            // same task id and runs after 5 s.
                            this.control.handler.postDelayed(
                                    new PlaybackUpdateTask(this, this.taskId, this.autoMode),
                                    5000L);
                        }

                    } else {
                        // Any status other than 0, 1 or 2 counts as failure, and DeferredReplay is
                        // scheduled without the task id.
                        Log.e("123","查询任务结果，合成失败了，我得重新发任务");
                        if (!this.control.released) {
                            this.control.handler.postDelayed(
                                    new DeferredReplay(this, this.autoMode),
                                    5000L);
                        }
                    }

                    return;
                } else if (!this.control.released) {
                    Log.e("123","查询任务结果未列出，code ==" + res_code);
                    this.control.handler.postDelayed(
                            new LiveStopRunnable(this, this.autoMode),
                            5000L);
                    return;
                } else {
                    return;
                }
            }

        } catch (Exception e) {
            // Exceptions land here, including those from a null body or a host that is not a
            // PlaybackQueueHolder; they fall back to DeferredReplay after 5 s.
            if (!this.control.released){
                Log.e("123","查询GPT任务结果异常重新发起任务，e: " + e.getMessage());
                GptPlayControl gpc2 = this.control;
                gpc2.handler.postDelayed(new DeferredReplay(this, this.autoMode), 5000L);
            }
        }
    }
    
}
