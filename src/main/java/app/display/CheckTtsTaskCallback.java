/*
 * Polls a TTS synthesis task and routes its outcome. A finished task's playInfoDtos become
 * AILivePlayInfo entries tagged with taskId and go to host.onPlayInfos. Status 0 or 1 re-queries
 * through GptPlayControl.fetchTaskResult after 5 s. Network errors retry through
 * PlaybackReadyTask. Other failures are retried with a delayed runnable when checkGptTask is true,
 * or reported once through host.fail when it is false. Logout codes call sendLogout on the host's
 * service.
 */
package app.display;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService.PlaybackQueueHolder;

import android.text.TextUtils;
import android.util.Log;

import app.network.JsonCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 *  查询TTS合成结果
 */
public class CheckTtsTaskCallback extends JsonCallback<JSONObject> {

    public final GptPlayControl control;
    public final int taskId;
    /**
     * Chooses between retrying (true) and reporting to host.fail (false); it is also passed to
     * onPlayInfos and to the retry runnables.
     */
    public final boolean checkGptTask;

    public CheckTtsTaskCallback(GptPlayControl control,int i,boolean z){
        this.control = control;
        this.taskId = i;
        this.checkGptTask = z;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        if (!this.control.released) {
            GptPlayControl gpc2 = this.control;
            // Network errors retry after 5 s in both modes, unlike the failure paths in onSuccess.
            gpc2.handler.postDelayed(new PlaybackReadyTask(this, this.taskId), 5000L);
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
        try {
            JSONObject res_body = response.body();
            Log.e("123","GPTPlayControl checkTTSTask result: " + res_body);

            this.control.host.log("checkTTSTask result: " + res_body);

            int res_code = res_body.getIntValue("code");
            String res_msg = res_body.getString("msg");

            if (res_code != 200) {
                // Logout codes stop the flow and call sendLogout even if the control is released.
                if (res_code == 1000005 || res_code == 20001){
                    LiveMediaPlaybackService.sendLogout(((PlaybackQueueHolder) this.control.host).service);
                }else if (!this.control.released) {
                    if (checkGptTask) {
                        Log.e("123","查询TTS任务结果报错，msg: " + res_msg);
                        // With checkGptTask set, a non-200 code schedules MuteTaskA; otherwise the
                        // host learns of the failure at once.
                        this.control.handler.postDelayed(new MuteTaskA(this, this.checkGptTask),
                                5000L);
                    } else {
                        String err = "查询任务结果网络异常";
                        this.control.host.fail(this.taskId, err);
                    }
                    return;
                } else {
                    return;
                }

            } else {
                JSONObject jd = res_body.getJSONObject("data");

                if (jd != null) {
                    int data_status = jd.getIntValue("status");// 0、1：合成中，2：完成，其他：失败

                    if (data_status == 2) {
                        JSONArray jda_arr = jd.getJSONArray("playInfoDtos");

                        // A completed task whose playInfoDtos array is missing throws here and
                        // lands in the catch block.
                        if (jda_arr.size() > 0) {
                            ArrayList<AILivePlayInfo> ai_live_pia_list = new ArrayList<>();

                            for (int i=0; i<jda_arr.size(); i++) {
                                JSONObject jd1 = jda_arr.getJSONObject(i);
                                String tts_content = jd1.getString("caption");
                                String tts_link = jd1.getString("url");

                                if (!TextUtils.isEmpty(tts_content)) {
                                    // Newlines and spaces are removed from the caption, e.g. "hi
                                    // there\n" becomes "hithere".
                                    tts_content = tts_content.replaceAll("\n", "")
                                            .replaceAll(" ", "");
                                }

                                // Only entries with a URL are kept, and all of them carry this
                                // callback's taskId rather than a per-entry id.
                                if (!TextUtils.isEmpty(tts_link)) {
                                    ai_live_pia_list.add(new AILivePlayInfo(
                                            this.taskId, tts_content, tts_link));
                                }

                            }

                            // Once the control is released, the parsed list is dropped silently.
                            if (!this.control.released) {
                                if (ai_live_pia_list.size() > 0 ) {
                                    this.control.host.onPlayInfos(ai_live_pia_list,
                                            this.taskId, this.checkGptTask);
                                    return;

                                } else if (this.checkGptTask) {
                                    // Items existed but none had a URL, so this case is retried
                                    // through MuteTaskB or reported to the host.
                                    Log.e("123","TTS没有合成的数据, 我重新发任务吧");
                                    this.control.handler.postDelayed(new MuteTaskB(this, this.checkGptTask),
                                            5000L);
                                } else {
                                    String err = "TTS没有合成的数据";
                                    this.control.host.fail(this.taskId, err);
                                }
                            }

                        } else if (!this.control.released) {
                            // An empty playInfoDtos array schedules GenerateTaskRunnable, or fails
                            // the task when not in checkGptTask mode.
                            if (this.checkGptTask) {
                                Log.e("123","查询TTS任务结果未列出，data == null 重新发起GPT任务");
                                this.control.handler.postDelayed(
                                        new GenerateTaskRunnable(this, this.checkGptTask),
                                        5000L);
                            } else {
                                String err = "合成数据为空";
                                this.control.host.fail(this.taskId, err);
                            }
                        }

                    } else if ( (data_status == 1) || (data_status == 0) ){// 还在合成，稍后再查询
                        if (!this.control.released) {
                            Log.e("123","查询TTS任务结果还在合成，稍后再查询");
                            // While still synthesizing, the lambda queries the same taskId again
                            // with the same flag after 5 s.
                            this.control.handler.postDelayed(
                                    () -> GptPlayControl.fetchTaskResult(this.control, this.taskId, this.checkGptTask),
                                    5000L);
                        }
                    } else {
                        if (!this.control.released) {
                            // Any status outside 0 to 2 is a failure; in checkGptTask mode
                            // DelayedPlayRunnable restarts text generation.
                            if (checkGptTask) {
                                Log.e("123","查询任务结果，合成失败了，我得重新发GPT任务");
                                this.control.handler.postDelayed(
                                        new DelayedPlayRunnable(this, this.checkGptTask),
                                        5000L);
                            } else {
                                String err = "TTS合成失败";
                                this.control.host.fail(this.taskId, err);
                            }
                        }
                    }
                } else if (!this.control.released) {
                    // Code 200 without a data object is handled like a failed synthesis.
                    if (checkGptTask) {
                        Log.e("123","查询任务结果未列出，code ==" + res_code + " 重新发起gpt任务");
                        this.control.handler.postDelayed(new DelayedPlayRunnable(this, this.checkGptTask),
                                5000L);
                    } else {
                        String err = "查询任务结果未列出 code: " + res_code;
                        this.control.host.fail(this.taskId, err);
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors end up here. In checkGptTask mode they are retried after 5 s through
            // PlaybackReadyTask. Otherwise the host is told once.
            if (!this.control.released) {
                if (this.checkGptTask) {
                    Log.e("123","查询TTS任务结果解析异常重新发起任务，e: " + e.getMessage());
                    GptPlayControl gpc2 = this.control;
                    gpc2.handler.postDelayed(new PlaybackReadyTask(this, this.taskId), 5000L);
                } else {
                    this.control.host.fail(this.taskId, "查询TTS任务结果解析异常");
                }
            }
        }
    }
}
