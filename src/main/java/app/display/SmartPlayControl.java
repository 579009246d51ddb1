/*
 * Plays a queue of audio items one at a time through a single ExoPlayer and keeps that queue
 * filled. Items arrive through addToCache, onPlayListFetched and insertReplyItems. Each of these
 * drops items without an audio URL and, when currentItem is null, takes the head and calls
 * startPlayback. The player listener stamps play times, reports finished items and moves on to the
 * next one, or requests the cache when the queue is empty. addSmartTask posts a generation task,
 * hands its id to checkTextResult and retries through the handler on failure; startPlayback
 * restarts it when the queue runs low.
 */
package app.display;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.autoreply.ReadAutoReplyInfo;
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.bean.live.DYLocalLiveCardInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService.PlaybackHolder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.cache.ApiConfig;
import app.network.JsonCallback;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class SmartPlayControl {
    /**
     * Items waiting to play; index 0 plays next. Reply items are kept ahead of ordinary ones by
     * insertReplyItems, and every method that takes an item removes it from the head.
     */
    public ArrayList<AILivePlayInfo> pendingItems = new ArrayList<>();
    /**
     * Item now loaded in the player, or null when idle. Every method that adds items starts
     * playback only while this is null, so clearing it on end or error is what lets the next item
     * start.
     */
    public AILivePlayInfo currentItem;

    /**
     * Set only by addSmartTask and reused for the cache URL and for later task requests.
     */
    public LiveDetailBean liveDetail;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this control. Every delayed retry runs there.
     */
    public final Handler handler = new Handler();
    /**
     * Cast to PlaybackHolder wherever it is used to reach the service, so any other implementation
     * would fail with a ClassCastException.
     */
    public final PlaybackCallback callback;

    /**
     * Starts true. While it is true, the add methods, onPlayListFetched and startPlayback return
     * at once, and failed task requests schedule no retry.
     */
    public boolean stopped = true;
    /**
     * Set by addSmartTask and cleared only when onPlayListFetched finds 30 or more items pending.
     * While it is true, startPlayback does not start another task.
     */
    public boolean taskRunning = false;

    public Context context;
    public SimpleExoPlayer player;

    /**
     * Implemented by LiveMediaPlaybackService.PlaybackHolder, which gives the service.
     */
    public interface PlaybackCallback {
    }

    /**
     * Builds one player for the lifetime of the control. Because playWhenReady is set, each
     * prepared item starts as soon as it is ready, without a separate play call.
     */
    public SmartPlayControl(Context context, PlaybackCallback playbackCallback) {
        this.context = context;
        this.callback = playbackCallback;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(bandwidthMeter);
        player = builder.build();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("123", "SmartPlayControl onPlayerError: " + error);
                // currentItem is cleared so that addToCache or insertReplyItems can start a new
                // item while the retry is pending.
                currentItem = null;
                if (handler != null) {
                    handler.postDelayed(new NextQueueTask(SmartPlayControl.this), 1500);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // 3: ready, 4: ended
                if (playbackState == Player.STATE_READY) {
                    Log.e("123", "SmartPlayControl onPlaybackStateChanged STATE_READY");

                    // A startPlayTime of 0 means the item was not yet stamped. The check keeps the
                    // first ready time if buffering later returns the player to READY.
                    if (currentItem != null && currentItem.startPlayTime == 0) {
                        currentItem.startPlayTime = System.currentTimeMillis();
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    Log.e("123", "SmartPlayControl onPlaybackStateChanged STATE_ENDED");
                    if (currentItem != null) {
                        // The end time is stamped and the item reported before currentItem is
                        // cleared, because the report needs the finished item.
                        currentItem.endPlayTime = System.currentTimeMillis();
                        LiveMediaPlaybackService.reportPlayHistory(((PlaybackHolder) callback).service, currentItem);
                    }

                    // Cleared before the broadcast that follows, so the status sent names no
                    // current item.
                    currentItem = null;

                    ((PlaybackHolder) callback).service.broadcastAiStatus(null, ((PlaybackHolder) callback).service.replyController.pendingItems);

                    // Takes the head of the queue; startPlayback sets currentItem again as well.
                    if (pendingItems.size() > 0) {
                        currentItem = pendingItems.remove(0);
                        startPlayback(currentItem);
                    } else {
                        // The queue ran dry after an item ended, so more items are requested from
                        // the cache endpoint for this live.
                        Log.e("123", "触底了，请求缓存。");
                        SmartPlayControl smartPlayControl = SmartPlayControl.this;
                        // liveDetail is only set by addSmartTask, so an end-of-queue before any
                        // task was added requests nothing. The id goes both into the URL and into the
                        // liveId parameter.
                        if (smartPlayControl.liveDetail == null) {
                            return;
                        }
                        String url = String.format(ApiConfig.CACHE_URL, smartPlayControl.liveDetail.getId());
                        Log.e("123", "requestCache url: " + url);


                        HttpParams httpParams = new HttpParams();
                        httpParams.put("liveId", smartPlayControl.liveDetail.getId());

                        Request getRequest = new GetRequest<>(url);
                        // Every request in this class shares this tag, so OkGo can cancel them all
                        // together by tag.
                        getRequest.tag("SmartPlayControl");
                        getRequest.params(httpParams);
                        getRequest.execute(new CacheRequestCallback2(smartPlayControl));
                    }
                }
            }
        });
    }

    /**
     * Appends the items that have an audio URL, in order, then starts playback if idle. For
     * example, an idle control with an empty queue given A (with URL) and B (empty URL) queues
     * only A, then removes it and plays it, leaving the queue empty.
     */
    public void addToCache(List<AILivePlayInfo> items) {
        if (stopped) return;

        for (AILivePlayInfo item : items) {
            if (!TextUtils.isEmpty(item.audioUrl)) {
                pendingItems.add(item);
            }
        }

        Log.e("123", ">>> 添加后台缓存记录,现有播放条数: " + pendingItems.size() + " <<<");

        // 可能会播放
        if (currentItem == null && pendingItems.size() > 0) {
            currentItem = pendingItems.remove(0);
            startPlayback(currentItem);
        }
    }

    /**
     * Marks a task as running, remembers the live, and posts an empty JSON body with liveId and
     * isStart in the query; isStart is 0 when today is true and 1 otherwise. With a null
     * liveDetail it logs and returns, leaving taskRunning as it was.
     */
    public final void addSmartTask(final LiveDetailBean liveDetail, final boolean today) {
        if (liveDetail == null) {
            Log.e("123", "addSmartTask SmartPlayControl数据不能为空啊");
            return;
        }

        taskRunning = true;

        this.liveDetail = liveDetail;

        // 发出任务请求
        JSONObject post = new JSONObject();
        String url = ApiConfig.ADD_RECORD_URL + "?liveId=" + this.liveDetail.getId() + "&isStart=" + (today ? 0 : 1);
        Log.e("123", "ADD_SMART_RECORD_TASK url: " + url);

        PostRequest<JSONObject> post2 = new PostRequest<>(url);
        post2.tag("SmartPlayControl");
        post2.upJson(post.toJSONString());
        post2.execute(new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                try {
                    JSONObject result = response.body();
                    Log.e("123", "SmartPlayControl addSmartTask result: " + result);
                    int code = result.getIntValue("code");
                    // Only a 200 code that carries data moves on to polling. Any other outcome
                    // either ends here or retries after 5 seconds through the handler, unless
                    // stopped.
                    if (code == 200) {
                        JSONObject data = result.getJSONObject("data");
                        if (data != null) {
                            int taskId = data.getIntValue("id");
                            // reqId is only logged; the poll uses taskId alone.
                            String reqId = data.getString("reqId");
                            Log.e("123", "get taskId: " + taskId);
                            Log.e("123", "get reqId: " + reqId);
                            Log.e("123", "Smart任务添加完成，开始检查文本返回");
                            // today is passed on so the poll's callback can request the next task
                            // with the same flag.
                            checkTextResult(SmartPlayControl.this, taskId, today);
                        } else if (!stopped) {
                            Log.e("123", "addSmartTask 发起任务失败，未获取到taskId 稍后在尝试发起任务");
                            // Nothing is scheduled once stopped.
                            handler.postDelayed(new LiveDetailUpdateTask(SmartPlayControl.this, liveDetail, today), 5000);
                        }
                    } else if (code == 1000005 || code == 20001) {
                        // no retry for these codes
                    } else if (!stopped) {
                        Log.e("123", "addSmartTask 发起任务失败，result code= " + code + ",稍后在尝试发起任务");
                        handler.postDelayed(new LiveDetailRefreshTask(SmartPlayControl.this, liveDetail, today), 5000);
                    }
                } catch (Exception e2) {
                    if (!stopped) {
                        Log.e("123", "addSmartTask 发起任务失败，json解析异常, 稍后在尝试发起任务");
                        handler.postDelayed(new LiveDetailSyncTask(SmartPlayControl.this, liveDetail, today), 5000);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                if (!stopped) {
                    Log.e("123", "发起任务失败，稍后在尝试发起任务: " + response.getException());
                    handler.postDelayed(new LiveDetailReloadTask(SmartPlayControl.this, liveDetail, today), 5000);
                }
            }
        });
    }

    /**
     * Receives generated items, queues those with an audio URL, and decides whether to keep
     * requesting before possibly starting playback. With 10 pending and 15 new items, 3 of them
     * without a URL, the queue reaches 22, which is below 30, so another task is requested at
     * once. At 30 or more, taskRunning is cleared so that a later startPlayback can restart
     * requests.
     */
    public void onPlayListFetched(List<AILivePlayInfo> list) {
        if (stopped) {
            return;
        }

        List<AILivePlayInfo> list2 = list;
        Iterator<AILivePlayInfo> it = list2.iterator();
        while (it.hasNext()) {
            AILivePlayInfo item = it.next();

            if (!TextUtils.isEmpty(item.audioUrl)) {
                pendingItems.add(item);
            }
        }

        // The threshold is checked before an item is taken for playback, so the count includes the
        // item about to be played.
        int itemSize = pendingItems.size();
        if (itemSize < 30) {
            Log.e("123", ">>> 待播放条数: " + itemSize + " 不足30条，我们继续请求 <<<");
            addSmartTask(liveDetail, true);
        } else {
            Log.e("123", ">>> 待播放条数: " + itemSize + " 多于30条，我们不急着请求 <<<");
            taskRunning = false;
        }

        // 可能会播放
        if (currentItem == null && pendingItems.size() > 0) {
            currentItem = pendingItems.remove(0);
            startPlayback(currentItem);
        }
    }

    /**
     * Turns replies with a URL into play items and puts them ahead of the ordinary queue, then
     * starts playback if idle and broadcasts status. A null or empty list still reaches the start
     * check and the broadcast.
     */
    public void insertReplyItems(List<ReadAutoReplyInfo> read) {
        if (stopped) return;

        ArrayList<AILivePlayInfo> replyItems = new ArrayList<>();
        if (read != null && !read.isEmpty()) {
            Iterator<ReadAutoReplyInfo> it = read.iterator();
            while (it.hasNext()) {
                ReadAutoReplyInfo replyInfo = it.next();
                if (!TextUtils.isEmpty(replyInfo.url)) {
                    AILivePlayInfo playInfo = new AILivePlayInfo(replyInfo.content, replyInfo.keyword, replyInfo.url);
                    replyItems.add(playInfo);
                }
            }
        }

        if (pendingItems.size() != 0) {
            // The insertion point is the first non-reply item, so new replies go after replies
            // already queued and keep arrival order. For a queue of R1, R2, G1 the index is 2,
            // giving R1, R2, the new replies, then G1. A queue made only of replies gets them
            // appended.
            int index = -1;
            // 检索有没有回复的索引
            for (int i = 0; i < pendingItems.size(); i++) {
                if (pendingItems.get(i).type != AILivePlayInfo.TYPE_REPLY) {
                    index = i;
                    Log.e("123", "找到回复插入点 index: " + index);
                    break;
                }
            }

            // 找不到的话，直接选择放在后面
            if (index == -1) {
                Log.e("123", "未找到插入点，放最后");
                index = pendingItems.size();
            }

            pendingItems.addAll(index, replyItems);
        } else {
            pendingItems.addAll(replyItems);
        }

        // 不播放才开启播放
        if (currentItem == null && pendingItems.size() > 0) {
            currentItem = pendingItems.remove(0);
            startPlayback(currentItem);
        }

        PlaybackHolder playbackHolder = (PlaybackHolder) callback;
        // Unlike the other broadcasts, this one sends this control's own queue rather than the
        // replyController's.
        playbackHolder.service.broadcastAiStatus(this.currentItem, this.pendingItems);
    }

    /**
     * Static entry used after a task is created; the task id is appended directly to
     * CHECK_TEXT_URL, and GenerateTaskCallback receives the response together with the control,
     * the id and the today flag.
     */
    public static void checkTextResult(SmartPlayControl smartPlayControl, int taskId, boolean today) {
        String url = ApiConfig.CHECK_TEXT_URL + taskId;

        Request getRequest = new GetRequest<>(url);
        getRequest.tag("SmartPlayControl");
        getRequest.execute(new GenerateTaskCallback(smartPlayControl, taskId, today));
    }

    /**
     * Loads an item into the player and, for the first goods item, first asks the live manager's
     * room to switch to the matching card. The switch request is queued asynchronously, so
     * playback never waits for it. It then checks whether the queue needs topping up.
     */
    public final void startPlayback(AILivePlayInfo playInfo) {
        if (stopped) return;

        // Only a goods item flagged goodsFirst with a non-empty goods name triggers a card switch,
        // and only while the live manager is running.
        if (playInfo.type == AILivePlayInfo.TYPE_GOODS && playInfo.goodsFirst && !TextUtils.isEmpty(playInfo.goodsName)) {
            DouyinLocalLiveManager liveManager = ((PlaybackHolder) callback).service.localLiveManager;
            String goodsName = playInfo.goodsName;
            if (liveManager.mRunning) {
                Log.e("123", "DouyinLocalLiveManager 这是商品类型的第一个，尝试打开团购弹窗: " + goodsName);
                if (liveManager.mCardList.size() > 0) {
                    DYLocalLiveCardInfo selectCard = null;
                    // the last matching card wins
                    for (DYLocalLiveCardInfo item : liveManager.mCardList) {
                        if (Objects.equals(item.card_id, goodsName)) {
                            Log.e("123", "DouyinLocalLiveManager 卡片ID一致");
                        } else if (Objects.equals(item.card_data.groupon_id, goodsName)) {
                            Log.e("123", "DouyinLocalLiveManager 团购ID一致");
                        } else {
                            String source = item.card_data.source;
                            if (source == null) {
                                continue;
                            }
                            if (!goodsName.contains(source)) {
                                continue;
                            }
                            Log.e("123", "DouyinLocalLiveManager 发现过来的文本中包含团购卡片名字");
                        }
                        selectCard = item;
                    }
                    if (selectCard != null) {
                        String cardId = selectCard.card_id;
                        String roomId = liveManager.mRoomId;
                        if (liveManager.mRunning) {
                            // okhttp3 Headers.of takes names and values as alternating entries, so
                            // each name is added right before its value.
                            ArrayList<String> headers = new ArrayList<>(20);
                            headers.add("User-Agent");
                            headers.add("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
                            String cookie = "sid_guard="
                                    + (liveManager.mSession != null ? liveManager.mSession.getSid_guard() : null)
                                    + "; uid_tt="
                                    + (liveManager.mSession != null ? liveManager.mSession.getUid_tt() : null)
                                    + "; uid_tt_ss="
                                    + (liveManager.mSession != null ? liveManager.mSession.getUid_tt_ss() : null)
                                    + ';';
                            headers.add("Cookie");
                            headers.add(cookie.trim());
                            String[] headerArray = headers.toArray(new String[headers.size()]);
                            String body = "{\"card_id\":\"" + cardId + "\",\"room_id\":\"" + roomId
                                    + "\",\"operation\":3,\"source\":7}";
                            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json;charset=utf-8"), body);
                            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                            requestBuilder.headers(okhttp3.Headers.of(headerArray));
                            requestBuilder.url("https://eos.douyin.com/data/life/live/card/switch/");
                            requestBuilder.method("POST", requestBody);
                            okhttp3.Request request = requestBuilder.build();
                            okhttp3.Call call = LiveApp.getOkHttpClient().newCall(request);
                            // The response is handled by CardExplainCallback with the room, card
                            // and goods name that were sent.
                            CardExplainCallback switchCallback = new CardExplainCallback(liveManager, roomId, cardId, goodsName, true);
                            call.enqueue(switchCallback);
                        }
                    } else {
                        Log.e("123", "没有找到匹配的商品");
                    }
                } else {
                    Log.e("123", "DouyinLocalLiveManager 未获取到团购商品,无法展示弹窗");
                }
            }
        }

        // The current audio is stopped before its source is replaced; setMediaSource with
        // resetPosition true then starts the new item from its beginning.
        if (player.isPlaying()) {
            player.stop(false);
        }

        // Set here too, so a caller that passes an item directly still makes it the current one
        // that the listener stamps and reports.
        currentItem = playInfo;

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(playInfo.audioUrl));
        player.setMediaSource(mediaSource, true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(true);
        player.setVolume(1f);
        player.prepare();

        Log.e("123", "SmartPlayControl 准备开始播放: " + currentItem);

        ((PlaybackHolder) callback).service.broadcastAiStatus(currentItem, ((PlaybackHolder) callback).service.replyController.pendingItems);

        // Topping up happens only when no task is in flight and fewer than 30 items remain after
        // this one was taken. For example, with 12 pending and taskRunning false, addSmartTask is
        // called with today set to true.
        if (!taskRunning) {
            int size = pendingItems.size();
            Log.e("123", ">>> 请求线程未工作，检查还有多少个待播放: " + size);
            if (size < 30) {
                Log.e("123", ">>> 待播放数不足50，并且请求线程未工作，我们激活请求线程");
                addSmartTask(liveDetail, true);
            }
        }
    }
}
