/*
 * Plays generated audio clips for a live session one after another through a single ExoPlayer, fed
 * by a queue of AILivePlayInfo entries. Clips enter through addCachedPlayInfos, refillPlayList and
 * insertAutoReplies. When a clip ends, the player listener takes the next entry, or asks the
 * server for cached clips if the queue is empty. startPlayback and refillPlayList keep the queue
 * topped up by submitting a generate-text task while fewer than 50 entries wait; the
 * cacheRequesting flag stops a second request chain from starting. Failed task submissions post a
 * follow-up runnable on the shared handler 5 seconds later, unless released is true.
 */
package app.display;

import ai.cyvato.dh_live.autoreply.ReadAutoReplyInfo;
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService.PlaybackQueueHolder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.cache.ApiConfig;
import app.network.JsonCallback;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * GPT控制管理类
 */
public class GptPlayControl {
    /**
     * The clip loaded into the player, or null when idle. Every add method checks for null to
     * decide whether to start playback at once, and the listener clears it when a clip ends or
     * fails.
     */
    public AILivePlayInfo currentPlayInfo;
    /**
     * True while a generate-text chain is in flight. addGenerateTextTask sets it when retry is
     * true, and refillPlayList clears it once 50 or more entries are queued. startPlayback only
     * starts a new chain while it is false.
     */
    public boolean cacheRequesting = false;
    /**
     * Starts true. While it is true, the three queue methods and startPlayback return early, and
     * failed task submissions are not rescheduled.
     */
    public boolean released = true;
    public Context context;
    /**
     * Bound to the looper of the thread that constructs this object. Every delayed retry and the
     * 1.5 s advance after a player error are posted here.
     */
    public final Handler handler = new Handler();

    /**
     * Clips waiting to play, in order; index 0 plays next. Auto replies are inserted after any
     * leading run of reply entries, and all other clips are appended.
     */
    public ArrayList<AILivePlayInfo> pendingPlayInfos = new ArrayList<>();
    /**
     * goodsId and liveDetail hold the last values given to addGenerateTextTask. startPlayback and
     * refillPlayList reuse them to ask for more text, and requestCache reads the live id from
     * liveDetail.
     */
    public int goodsId;
    public LiveDetailBean liveDetail;

    /**
     * Cast to PlaybackQueueHolder wherever the LiveMediaPlaybackService is needed (broadcasts,
     * history reports, logout).
     */
    public final PlaybackHost host;
    public SimpleExoPlayer player;

    /**
     * Builds the player with an adaptive track selector and a bandwidth meter, set to play as soon
     * as it is ready with no repeat. It then attaches the listener that advances the queue.
     */
    public GptPlayControl(Context context, PlaybackHost host) {
        this.context = context;
        this.host = host;
        DefaultBandwidthMeter loadControl = new DefaultBandwidthMeter.Builder(context).build();
        AdaptiveTrackSelection.Factory defaultTrackSelector = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.context, defaultTrackSelector);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this.context);
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(loadControl);
        player = builder.build();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // READY can fire again after rebuffering, so startPlayTime is stamped only while
                // it is still 0, which keeps the first start time.
                if (playbackState == Player.STATE_READY) {//播放开始
                    Log.e("123", "GPTPlayControl onPlaybackStateChanged STATE_READY");
                    if (currentPlayInfo != null && currentPlayInfo.startPlayTime == 0) {
                        currentPlayInfo.startPlayTime = System.currentTimeMillis();
                    }
                } else if (playbackState == Player.STATE_ENDED) {//播放结束，缓存重新注入通知数字人播放
                    Log.e("123", "GPTPlayControl onPlaybackStateChanged STATE_ENDED");
                    // The finished clip gets its end time and is reported to the play history
                    // before currentPlayInfo is cleared.
                    if (currentPlayInfo != null) {
                        currentPlayInfo.endPlayTime = System.currentTimeMillis();
                        LiveMediaPlaybackService.reportPlayHistory(((PlaybackQueueHolder) host).service, currentPlayInfo);
                    }
                    currentPlayInfo = null;
                    LiveMediaPlaybackService service = ((PlaybackQueueHolder) host).service;
                    // Broadcasts the idle state (null current clip) along with the service's
                    // ttsController queue before the next clip is chosen.
                    service.broadcastAiStatus(null, service.ttsController.pendingPlayInfos);

                    // Takes the head of the queue if there is one. An empty queue triggers
                    // requestCache instead, so the listener is the only place a cache fetch
                    // starts.
                    if (pendingPlayInfos.size() > 0) {
                        currentPlayInfo = pendingPlayInfos.remove(0);
                        startPlayback(currentPlayInfo);
                    } else {
                        host.log("触底了，请求缓存。");
                        requestCache();
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("123", "GPTPlayControl onPlayerError: " + error);
                host.log("GPTPlayControl onPlayerError: " + error);
                // Marks the player idle so the add methods may start a clip. Advancing is left to
                // a QueueAdvanceTask run 1.5 s later rather than done at once.
                currentPlayInfo = null;
                if (handler != null) {
                    handler.postDelayed(new QueueAdvanceTask(GptPlayControl.this), 1500L);
                }
            }
        });
    }

    /**
     * Appends only clips with a non-empty audioUrl; clips without one are dropped silently. If
     * nothing is playing, it removes the head and starts it, so a call with an empty list still
     * starts a waiting clip.
     */
    public void addCachedPlayInfos(List<AILivePlayInfo> infos) {
        if (released) {
            return;
        }
        for (AILivePlayInfo info : infos) {
            if (!TextUtils.isEmpty(info.audioUrl)) {
                pendingPlayInfos.add(info);
            }
        }
        Log.e("123", ">>> 添加后台缓存记录,现有播放条数: " + pendingPlayInfos.size() + " <<<");
        if (currentPlayInfo == null) {
            if (pendingPlayInfos.size() > 0) {
                currentPlayInfo = pendingPlayInfos.remove(0);
                startPlayback(currentPlayInfo);
            }
        }
    }

    /**
     * 重新填充缓存
     */
    public void refillPlayList(List<AILivePlayInfo> infos) {
        if (released) {
            return;
        }
        for (AILivePlayInfo info : infos) {
            if (!TextUtils.isEmpty(info.audioUrl)) {
                pendingPlayInfos.add(info);
            }
        }
        int size = pendingPlayInfos.size();
        // Example: 30 queued plus 12 new makes 42, so another task is submitted; 45 plus 10 makes
        // 55, so the chain stops here.
        if (size < 50) {
            Log.e("123", ">>> 待播放条数: " + size + " 不足50条，我们继续请求 <<<");
            addGenerateTextTask(liveDetail, goodsId, true);
        } else {
            Log.e("123", ">>> 待播放条数: " + size + " 多于50条，我们不急着请求 <<<");
            cacheRequesting = false;
        }
        if (currentPlayInfo == null) {
            if (pendingPlayInfos.size() > 0) {
                currentPlayInfo = pendingPlayInfos.remove(0);
                startPlayback(currentPlayInfo);
            }
        }
    }

    /**
     * Converts auto replies that have a url into play infos and places them ahead of generated
     * content. A null or empty list adds nothing, but playback may still start and the status is
     * still broadcast.
     */
    public void insertAutoReplies(List<ReadAutoReplyInfo> autoReplies) {
        if (released) {
            return;
        }
        List<AILivePlayInfo> playInfos = new ArrayList<>();
        if (autoReplies != null && !autoReplies.isEmpty()) {
            for (ReadAutoReplyInfo reply : autoReplies) {
                if (!TextUtils.isEmpty(reply.url)) {
                    AILivePlayInfo info = new AILivePlayInfo(reply.content, reply.keyword, reply.url);
                    playInfos.add(info);
                }
            }
        }
        // Inserts at the first entry whose type is not TYPE_REPLY. Example: with [reply, reply,
        // gen, gen] the new replies go in at index 2, after the waiting replies. If every entry is
        // a reply, i equals the size and they are appended.
        if (pendingPlayInfos.size() != 0) {
            boolean hasInterTime = false;
            int i;
            for (i = 0; i < pendingPlayInfos.size(); i++) {
                if (pendingPlayInfos.get(i).type != AILivePlayInfo.TYPE_REPLY) {
                    hasInterTime = true;
                    Log.e("123", "找到回复插入点 index: " + i);
                    break;
                }
            }
            if (!hasInterTime) {
                Log.e("123", "未找到插入点，放最后");
                i = pendingPlayInfos.size();
            }
            pendingPlayInfos.addAll(i, playInfos);
        } else {
            pendingPlayInfos.addAll(playInfos);
        }
        if (currentPlayInfo == null && pendingPlayInfos.size() > 0) {
            currentPlayInfo = pendingPlayInfos.remove(0);
            startPlayback(currentPlayInfo);
        }
        ((PlaybackQueueHolder) host).service.broadcastAiStatus(currentPlayInfo, pendingPlayInfos);
    }

    /**
     * 请求缓存
     */
    private void requestCache() {
        // GETs cached clips for the live id and hands the response to CacheRequestCallback.
        // liveDetail must already be set by addGenerateTextTask. Every request in this class
        // shares the GPTPlayControl tag.
        String url = String.format(ApiConfig.QUERY_GPT3_CACHE, liveDetail.getId());
        Log.e("123", "requestCache url: " + url);
        Request request = new GetRequest<>(url);
        request.tag("GPTPlayControl");
        request.execute(new CacheRequestCallback(this));
    }

    /**
     * 开始播放
     */
    public final void startPlayback(AILivePlayInfo livePlayInfo) {
        if (released) {
            return;
        }
        // stop(false) halts the current clip without resetting the player before the new source
        // replaces it.
        if (player.isPlaying()) {
            player.stop(false);
        }
        currentPlayInfo = livePlayInfo;
        //设置播放地址
        Context context = this.context;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(livePlayInfo.audioUrl));

        // resetPosition true makes the new clip start from its beginning.
        player.setMediaSource(mediaSource, true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(true);
        player.setVolume(1.0f);
        player.prepare();
        Log.e("123", "GPTPlayControl 准备开始播放: " + currentPlayInfo);
        LiveMediaPlaybackService service = ((PlaybackQueueHolder) host).service;
        service.broadcastAiStatus(currentPlayInfo, service.ttsController.pendingPlayInfos);
        // Top-up check: it runs only when no chain is in flight. Example: cacheRequesting false
        // with 49 waiting submits a task with retry set, which sets cacheRequesting and blocks
        // further checks until refillPlayList clears it.
        if (!cacheRequesting) {
            int rest = pendingPlayInfos.size();
            Log.e("123", ">>> 请求线程未工作，检查还有多少个待播放: " + rest);
            if (rest < 50) {
                Log.e("123", ">>> 待播放数不足50，并且请求线程未工作，我们激活请求线程");
                addGenerateTextTask(liveDetail, goodsId, true);
            }
        }
    }

    /**
     * Submits a text-generation task as a POST of goodsId and liveId, then polls its result
     * through fetchAudioList. With a null liveConfig it returns without a request or any state
     * change. The config is stored first, so later top-ups and retries reuse it.
     */
    public void addGenerateTextTask(LiveDetailBean liveConfig, int goodsId, boolean retry) {
        if (liveConfig == null) {
            Log.e("123", "addGenerateTextTask GPTConfigDetail数据不能为空啊");
            return;
        }
        // retry false leaves cacheRequesting as it is, so a one-off request neither starts nor
        // ends a tracked chain.
        if (retry) {
            cacheRequesting = true;
        }
        this.liveDetail = liveConfig;
        this.goodsId = goodsId;
        JSONObject body = new JSONObject();
        body.put("goodsId", goodsId);
        body.put("liveId", liveDetail.getId());

        String url = ApiConfig.ADD_GPT3_RECORD_TASK;
        Log.e("123", "ADD_GPT3_RECORD_TASK url: " + url + " body: " + body);
        PostRequest<JSONObject> request = new PostRequest<>(url);
        request.tag("GPTPlayControl");
        request.upJson(body.toJSONString());
        request.execute(new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                        try {
                            JSONObject result = response.body();
                            Log.e("123", "GPTPlayControl ADD_GPT3_RECORD_TASK result: " + result);
                            int code = result.getIntValue("code");
                            if (code == 200) {
                                JSONObject data = result.getJSONObject("data");
                                if (data != null) {
                                    int taskId = data.getIntValue("id");
                                    String reqId = data.getString("reqId");
                                    Log.e("123", "get taskId: " + taskId);
                                    Log.e("123", "get reqId: " + reqId);
                                    Log.e("123", "GPT任务添加完成，开始检查文本返回");
                                    // Only the numeric id is passed on for polling; reqId is only
                                    // logged.
                                    GptPlayControl.fetchAudioList(GptPlayControl.this, taskId, retry);
                                } else {
                                    if (!released) {
                                        Log.e("123", "ADD_GPT3_RECORD_TASK 发起任务失败，未获取到taskId 稍后在尝试发起任务");
                                        handler.postDelayed(new LiveDetailPresentTask(GptPlayControl.this, liveConfig, retry), 5000L);
                                    }
                                }
                            } else if (code == 1000005 || code == 20001) {
                                LiveMediaPlaybackService.sendLogout(((PlaybackQueueHolder) host).service);
                            } else {//其他问题
                                if (!released) {
                                    Log.e("123", "ADD_GPT3_RECORD_TASK 发起任务失败，result code= " + code + ",稍后在尝试发起任务");
                                    handler.postDelayed(new LiveDetailRenderTask(GptPlayControl.this, liveConfig, retry), 5000L);
                                }
                            }
                        } catch (Exception e) {//捕获数据解析异常
                            if (!released) {
                                Log.e("123", "ADD_GPT3_RECORD_TASK 发起任务失败，json解析异常, 稍后在尝试发起任务");
                                handler.postDelayed(new LiveDetailShowTask(GptPlayControl.this, liveConfig, retry), 5000L);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                        if (!released) {
                            Log.e("123", "发起任务失败，稍后在尝试发起任务: " + response.getException());
                            handler.postDelayed(new LiveDetailDisplayTask(GptPlayControl.this, liveConfig, retry), 5000L);
                        }
                    }
                });
    }

    /**
     * 请求TTS合成任务
     */
    public void addGenerateTtsTask(String content, boolean retry) {
        JSONObject body = new JSONObject();
        body.put("content", content);
        body.put("liveId", liveDetail.getId());

        String url = ApiConfig.ADD_GPT3_TTS_TASK;
        PostRequest<JSONObject> request = new PostRequest<>(url);
        request.tag("GPTPlayControl");
        request.upJson(body.toJSONString());
        request.execute(new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                        try {
                            JSONObject result = response.body();
                            Log.e("123", "GPTPlayControl ADD_GPT3_TTS_TASK result: " + result);
                            int code = result.getIntValue("code");
                            if (code == 200) {
                                JSONObject data = result.getJSONObject("data");
                                if (data != null) {
                                    int taskId = data.getIntValue("id");
                                    data.getString("reqId");
                                    Log.e("123", "get taskId: " + taskId);
                                    Log.e("123", "GPT TTS任务添加完成，开始检查音频列表");
                                    GptPlayControl.fetchTaskResult(GptPlayControl.this, taskId, retry);
                                } else {
                                    if (!released) {
                                        Log.e("123", "ADD_GPT3_TTS_TASK 发起任务失败，未获取到taskId 稍后在尝试发起任务");
                                        handler.postDelayed(new StreamSwitchTask(GptPlayControl.this, content, retry), 5000L);
                                    }
                                }
                            } else if (code == 1000005 || code == 20001) {
                                LiveMediaPlaybackService.sendLogout(((PlaybackQueueHolder) host).service);
                            } else {//其他问题
                                if (!released) {
                                    Log.e("123", "ADD_GPT3_TTS_TASK 发起任务失败，result code= " + code + ",稍后在尝试发起任务");
                                    handler.postDelayed(new StreamSelectTask(GptPlayControl.this, content, retry), 5000L);
                                }
                            }
                        } catch (Exception e) {//捕获数据解析异常
                            if (!released) {
                                Log.e("123", "ADD_GPT3_TTS_TASK 发起任务失败，json解析异常, 稍后在尝试发起任务");
                                handler.postDelayed(new DeferredSessionCall(GptPlayControl.this, content, retry), 5000L);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                        if (!released) {
                            Log.e("123", "发起TTS任务失败，稍后在尝试发起任务: " + response.getException());
                            handler.postDelayed(new DelayedCallRunnable(GptPlayControl.this, content, retry), 5000L);
                        }
                    }
                });
    }

    //检查Task的过程
    public static void fetchAudioList(GptPlayControl control, int taskId, boolean retry) {
        Request request = new GetRequest<>(ApiConfig.QUERY_GENERATE_TASK_RESULT + taskId);
        request.tag("GPTPlayControl");
        request.execute(new CheckGptTaskCallback(control, retry, taskId));
    }

    /**
     * Mirrors fetchAudioList for TTS results, but CheckTtsTaskCallback takes the task id before
     * the retry flag, the reverse of the text path.
     */
    public static void fetchTaskResult(GptPlayControl control, int taskId, boolean retry) {
        Request request = new GetRequest<>(ApiConfig.QUERY_GENERATE_TTS_TASK_RESULT + taskId);
        request.tag("GPTPlayControl");
        request.execute(new CheckTtsTaskCallback(control, taskId, retry));
    }

    /**
     * Implemented by LiveMediaPlaybackService.PlaybackQueueHolder; code here casts it to that to
     * reach the service.
     */
    public interface PlaybackHost {
        /** Generated clips: queued when needAdd, otherwise handed to the UI. */
        void onPlayInfos(ArrayList<AILivePlayInfo> playInfos, int taskId, boolean needAdd);

        /**
         * Not called from this class: log is the only host method invoked here, and the other
         * calls go through the cast to PlaybackQueueHolder.
         */
        void fail(int taskId, String msg);

        /** A debug line. */
        void log(String msg);
    }
}
