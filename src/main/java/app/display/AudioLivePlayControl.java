/*
 * Drives one ExoPlayer through a queue of live-stream script items and inserted auto-replies.
 * startNewRound rebuilds the queue from the groups in liveDetail and plays its head. The player
 * listener reacts to STATE_ENDED by reporting play history and then taking the next queue head, or
 * by starting a new round once the queue is empty, so rounds repeat while the groups yield items.
 * insertAutoReplies splices replies ahead of the first queued script so they play soon. Player
 * errors and items without an audio URL both post a PlaylistNextTask on the handler after 1500 ms.
 * liveDetail must be set before the first round.
 */
package app.display;

import ai.cyvato.dh_live.autoreply.ReadAutoReplyInfo;
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup;
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * 直播话术的顺序/随机播放,以及自动回复的插播控制
 */
public class AudioLivePlayControl {

    public Context context;
    public Handler handler;
    public SimpleExoPlayer player;
    /**
     * Item loaded into the player; playItem sets it, and STATE_ENDED clears it before the next one
     * is chosen.
     */
    public AILivePlayInfo currentPlayInfo;
    public LiveDetailBean liveDetail;
    /**
     * Items still to play; the current item is already removed from it, so index 0 is the next
     * one.
     */
    public ArrayList<AILivePlayInfo> playQueue;
    public PlayStateListener listener;
    /**
     * While false, insertAutoReplies drops incoming replies; the constructor starts it false.
     */
    public boolean autoReplyEnabled;
    // 已经报告过就绪的播放项,缓冲后再次就绪时不重复记录开始时间
    private AILivePlayInfo readyPlayInfo;

    public AudioLivePlayControl(Context context, PlayStateListener listener) {
        playQueue = new ArrayList<>();
        autoReplyEnabled = false;
        this.context = context;
        this.listener = listener;
        // new Handler() binds to the calling thread's Looper, so the control must be built on a
        // thread that has one, and the delayed tasks run there.
        handler = new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this.context).build();
        AdaptiveTrackSelection.Factory adaptiveFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.context, adaptiveFactory);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this.context);
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(bandwidthMeter);
        this.player = builder.build();
        this.player.setPlayWhenReady(true);
        // 不循环播放
        this.player.setRepeatMode(Player.REPEAT_MODE_OFF);
        this.player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                Log.e("123", "AudioLivePlayControl onPlayerError: " + exoPlaybackException);
                // 播放出错,延迟1.5秒后继续
                if (null != handler) {
                    // This path does not call reportPlayHistory, so a failed item leaves no
                    // history record.
                    handler.postDelayed(new PlaylistNextTask(AudioLivePlayControl.this), 1500);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    // 播放就绪
                    if (null != currentPlayInfo && currentPlayInfo == readyPlayInfo) {
                        return;
                    }
                    readyPlayInfo = currentPlayInfo;
                    if (null != currentPlayInfo) {
                        // startPlayTime, and endPlayTime set at STATE_ENDED, bound the span sent
                        // with the history report.
                        currentPlayInfo.startPlayTime = System.currentTimeMillis();
                    }
                    AudioLivePlayControl.this.listener.onPlayItemChanged(currentPlayInfo, playQueue);
                } else if (state == Player.STATE_ENDED) {
                    // 播放完毕，报告历史记录
                    if (null != currentPlayInfo) {
                        currentPlayInfo.endPlayTime = System.currentTimeMillis();
                        LiveMediaPlaybackService.reportPlayHistory(AudioLivePlayControl.this.listener.getService(), currentPlayInfo);
                    }
                    // 需要播放下一个
                    currentPlayInfo = null;
                    if (playQueue.size() > 0) {
                        // Replies inserted ahead of the scripts are taken here first.
                        currentPlayInfo = playQueue.remove(0);
                        playItem(currentPlayInfo);
                    } else {
                        // 新的一轮播放
                        startNewRound();
                        // startNewRound has already played the new head if there is one, so this
                        // reports that item, or null with an empty queue when no group has audio.
                        AudioLivePlayControl.this.listener.onPlayItemChanged(currentPlayInfo, playQueue);
                    }
                }
            }
        });
    }

    // 插入自动回复,放在队列中第一个话术之前
    public void insertAutoReplies(List<ReadAutoReplyInfo> replies) {
        if (!autoReplyEnabled) {
            return;
        }
        // Null or empty replies give an empty list, yet the listener is still notified below.
        ArrayList<AILivePlayInfo> shouldAddList = new ArrayList<>();
        if (null != replies && !replies.isEmpty()) {
            for (ReadAutoReplyInfo reply : replies) {
                shouldAddList.add(new AILivePlayInfo(reply.content, reply.keyword, reply.url));
            }
        }
        if (playQueue.size() == 0) {
            // 当前还没有播放内容,直接添加即可
            playQueue.addAll(shouldAddList);
        } else {
            int findIdx = -1;
            // 找到第一个 类型为话术 的插入点,在这个点之前插入
            for (int i = 0; i< playQueue.size(); i++) {
                AILivePlayInfo livePlayInfo = playQueue.get(i);
                if (livePlayInfo.type == AILivePlayInfo.TYPE_SCRIPT) {
                    findIdx = i;
                    Log.e("123", "找到回复插入点 index: " + i);
                    break;
                }
            }
            if (findIdx == -1) {
                Log.e("123", "未找到插入点，放最后");
                // 没有找到
                findIdx = playQueue.size();
            }
            // addAll at an index keeps the replies in their given order.
            playQueue.addAll(findIdx, shouldAddList);
        }
        listener.onPlayItemChanged(currentPlayInfo, playQueue);
    }

    // 开始新的一轮播放
    public final void startNewRound() {
        Log.e("123", "开始新的一轮播放");
        // Clearing also drops any replies that were still queued.
        playQueue.clear();
        List<AudioLiveGroup> groups = liveDetail.getGroups();
        for (AudioLiveGroup group : groups) {
            int playOrder = group.playOrder;
            int size = group.audioList.size();
            if (size > 0) {
                // playOrder 0 queues every entry in list order; any other value queues exactly one
                // entry chosen at random.
                if (playOrder == 0) {
                    Log.e("123", "Group [" + group.name + "] 顺序模式，添加所有话术");
                    for (AudioNetworkInfo entry : group.audioList) {
                        // An empty content falls back to the entry name as the displayed text.
                        String content = !TextUtils.isEmpty(entry.content) ? entry.content : entry.name;
                        AILivePlayInfo scriptInfo = new AILivePlayInfo(0, content, entry.url);
                        playQueue.add(scriptInfo);
                    }
                } else {
                    // 随机模式添加随机话术
                    Log.e("123", "Group [" + group.name + "] 随机模式，添加一个随机话术");
                    Random rd = new Random();
                    // nextInt(size) returns 0 to size-1, and size is above zero here, so the call
                    // cannot throw.
                    int randomIdx = rd.nextInt(size);
                    AudioNetworkInfo entry = group.audioList.get(randomIdx);
                    String content = !TextUtils.isEmpty(entry.content) ? entry.content : entry.name;
                    AILivePlayInfo scriptInfo = new AILivePlayInfo(0, content, entry.url);
                    playQueue.add(scriptInfo);
                }
            }
        }
        Log.e("123", "获取到随机的话术播放列表: " + playQueue.size());
        // With no audio in any group nothing is played and currentPlayInfo keeps its value.
        if (playQueue.size() > 0) {
            currentPlayInfo = playQueue.remove(0);
            playItem(currentPlayInfo);
        }
    }

    public final void playItem(AILivePlayInfo item) {
        if (player.isPlaying()) {
            // setMediaSource below resets the position anyway, so only a player that is playing is
            // stopped first.
            player.stop(false);
        }
        currentPlayInfo = item;
        // Clearing readyPlayInfo lets the next READY count as a fresh start, even if the same item
        // object is replayed.
        readyPlayInfo = null;
        // Items with no URL never reach the player, so no READY or ENDED fires for them; the
        // delayed task is the only way this method moves on.
        if (!TextUtils.isEmpty(currentPlayInfo.audioUrl)) {
            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(currentPlayInfo.audioUrl));
            player.setMediaSource(source, true);

            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            player.setPlayWhenReady(true);
            player.setVolume(1.0f);
            player.prepare();
            Log.e("123", "AudioLivePlayControl 准备开始播放: " + currentPlayInfo);
        } else {
            // 1.5 秒检测到下一个
            handler.postDelayed(new PlaylistNextTask(AudioLivePlayControl.this), 1500);

        }
    }

    /**
     * getService supplies the argument for history reports; onPlayItemChanged gets the current
     * item, possibly null, and the playQueue list itself, not a copy.
     */
    public interface PlayStateListener {
        LiveMediaPlaybackService getService();
        void onPlayItemChanged(AILivePlayInfo currentPlayInfo, List<AILivePlayInfo> nextPlayList);
    }
}
