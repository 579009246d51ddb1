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
import java.util.Objects;
import java.util.Random;

/**
 * 直播话术的顺序/随机播放,以及自动回复的插播控制
 */
public class AudioLivePlayControl {

    public Context context;
    public Handler handler;
    public o.f.a.a.v1 player;
    public AILivePlayInfo currentPlayInfo;
    public LiveDetailBean liveDetail;
    public ArrayList<AILivePlayInfo> playQueue;
    public PlayStateListener listener;
    public boolean autoReplyEnabled;

    /**
     * Creates the player once and registers the listener that drives the queue. The no-argument
     * Handler binds to the calling thread's Looper, so this must be constructed on a thread that
     * has one.
     */
    public AudioLivePlayControl(Context context, PlayStateListener listener) {
        playQueue = new ArrayList<>();
        autoReplyEnabled = false;
        this.context = context;
        this.listener = listener;
        handler = new Handler();
        o.f.a.a.p2.n_2 bandwidthMeter = new o.f.a.a.p2.n_2.b(this.context).a();
        o.f.a.a.n2.d.b adaptiveFactory = new o.f.a.a.n2.d.b();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.context, adaptiveFactory);
        o.f.a.a.v1.b builder = new o.f.a.a.v1.b(this.context);
        n.x.a_2.B(!builder.q);
        builder.d = trackSelector;
        n.x.a_2.B(!builder.q);
        builder.g = bandwidthMeter;
        this.player = builder.a();
        this.player.v(true);
        // 不循环播放
        this.player.setRepeatMode(0);
        this.player.x(new o.f.a.a.j1.e() {
            @Override
            public void n(ExoPlaybackException exoPlaybackException) {
                Log.e("123", "AudioLivePlayControl onPlayerError: " + exoPlaybackException);
                // 播放出错,延迟1.5秒后继续
                if (null != handler) {
                    // Retries by advancing rather than replaying, so one broken URL is skipped
                    // after 1.5 s instead of failing again at once.
                    handler.postDelayed(new PlaylistAdvanceTask(this), 1500);
                }
            }

            @Override
            public void w(int state) {
                if (state == 3) {
                    // 播放就绪
                    if (null != currentPlayInfo) {
                        // Wall-clock milliseconds. endPlayTime is set the same way, just before
                        // the item is reported, so the report carries both stamps.
                        currentPlayInfo.startPlayTime = System.currentTimeMillis();
                    }
                    AudioLivePlayControl.this.listener.onPlayItemChanged(currentPlayInfo, playQueue);
                } else if (state == 4) {
                    // 播放完毕，报告历史记录
                    if (null != currentPlayInfo) {
                        currentPlayInfo.endPlayTime = System.currentTimeMillis();
                        LiveMediaPlaybackService.reportPlayHistory(AudioLivePlayControl.this.listener.getService(), currentPlayInfo);
                    }
                    // 需要播放下一个
                    currentPlayInfo = null;
                    // Queued items are consumed from the front. When the queue is empty, a fresh
                    // round is built from the groups. If that round is also empty, currentPlayInfo
                    // stays null and the listener is told nothing is playing.
                    if (playQueue.size() > 0) {
                        currentPlayInfo = playQueue.remove(0);
                        playItem(currentPlayInfo);
                    } else {
                        // 新的一轮播放
                        startNewRound();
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
        ArrayList<AILivePlayInfo> shouldAddList = new ArrayList<>();
        if (null != replies && !replies.isEmpty()) {
            for (ReadAutoReplyInfo reply : replies) {
                shouldAddList.add(new AILivePlayInfo(reply.content, reply.keyword, reply.url));
            }
        }
        // Items added while the queue is empty are not started here. They are taken only when the
        // current item ends or a new round begins.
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
            playQueue.addAll(findIdx, shouldAddList);
        }
        listener.onPlayItemChanged(currentPlayInfo, playQueue);
    }

    // 开始新的一轮播放
    public final void startNewRound() {
        Log.e("123", "开始新的一轮播放");
        playQueue.clear();
        List<AudioLiveGroup> groups = liveDetail.getGroups();
        for (AudioLiveGroup group : groups) {
            int playOrder = group.playOrder;
            int size = group.audioList.size();
            if (size > 0) {
                if (playOrder == 0) {
                    Log.e("123", "Group [" + group.name + "] 顺序模式，添加所有话术");
                    for (AudioNetworkInfo entry : group.audioList) {
                        // An empty content falls back to the entry name for display; the URL is
                        // used unchanged.
                        String content = !TextUtils.isEmpty(entry.content) ? entry.content : entry.name;
                        AILivePlayInfo scriptInfo = new AILivePlayInfo(0, content, entry.url);
                        playQueue.add(scriptInfo);
                    }
                } else {
                    // 随机模式添加随机话术
                    Log.e("123", "Group [" + group.name + "] 随机模式，添加一个随机话术");
                    Random rd = new Random();
                    // Safe from IllegalArgumentException because size > 0 was checked above.
                    // Repeated rounds may pick the same entry again.
                    int randomIdx = rd.nextInt(size);
                    AudioNetworkInfo entry = group.audioList.get(randomIdx);
                    String content = !TextUtils.isEmpty(entry.content) ? entry.content : entry.name;
                    AILivePlayInfo scriptInfo = new AILivePlayInfo(0, content, entry.url);
                    playQueue.add(scriptInfo);
                }
            }
        }
        Log.e("123", "获取到随机的话术播放列表: " + playQueue.size());
        if (playQueue.size() > 0) {
            currentPlayInfo = playQueue.remove(0);
            playItem(currentPlayInfo);
        }
    }

    public final void playItem(AILivePlayInfo item) {
        if (player.isPlaying()) {
            player.Y(false);
        }
        // Replaces currentPlayInfo even when the URL is empty, so the listener and the end handler
        // see this item.
        currentPlayInfo = item;
        if (!TextUtils.isEmpty(currentPlayInfo.audioUrl)) {
            o.f.a.a.p2.p_2 dataSourceFactory =
                    new o.f.a.a.p2.p_2(context);
            o.f.a.a.g2.f extractorsFactory = new o.f.a.a.g2.f();
            o.f.a.a.l2.j extractorFactory = new o.f.a.a.l2.j(extractorsFactory);
            o.f.a.a.f2.r_2 drmSessionManagerProvider = new o.f.a.a.f2.r_2();
            o.f.a.a.p2.r_2 loadErrorHandlingPolicy = new o.f.a.a.p2.r_2();
            o.f.a.a.z0.c mediaItemBuilder = new o.f.a.a.z0.c();
            mediaItemBuilder.b(currentPlayInfo.audioUrl);
            o.f.a.a.z0 mediaItem = mediaItemBuilder.a();
            // Throws NullPointerException if the built item lacks the field read below, instead of
            // failing later inside the source.
            Objects.requireNonNull(mediaItem.b);
            Object tag = mediaItem.b.h;
            Objects.requireNonNull(drmSessionManagerProvider);
            Objects.requireNonNull(mediaItem.b);
            o.f.a.a.z0.e drmConfiguration = mediaItem.b.c;
            o.f.a.a.f2.u drmSessionManager;
            // 有 DRM 配置时复用或重新创建会话管理器
            if (drmConfiguration != null && o.f.a.a.q2.i0.a >= 18) {
                synchronized (drmSessionManagerProvider.a) {
                    if (!o.f.a.a.q2.i0.a(drmConfiguration, drmSessionManagerProvider.b)) {
                        drmSessionManagerProvider.b = drmConfiguration;
                        drmSessionManagerProvider.c = drmSessionManagerProvider.a(drmConfiguration);
                    }
                    drmSessionManager = drmSessionManagerProvider.c;
                    Objects.requireNonNull(drmSessionManager);
                }
            } else {
                drmSessionManager = o.f.a.a.f2.u.a;
            }
            o.f.a.a.l2.f0 source = new o.f.a.a.l2.f0(mediaItem, dataSourceFactory, extractorFactory,
                    drmSessionManager, loadErrorHandlingPolicy, 1048576, null);
            player.U(source, true);

            player.setRepeatMode(0);
            player.v(true);
            player.X(1.0f);
            player.prepare();
            Log.e("123", "AudioLivePlayControl 准备开始播放: " + currentPlayInfo);
        } else {
            // 1.5 秒检测到下一个
            handler.postDelayed(new PlaylistNextTask(AudioLivePlayControl.this), 1500);

        }
    }

    public interface PlayStateListener {
        LiveMediaPlaybackService getService();
        void onPlayItemChanged(AILivePlayInfo currentPlayInfo, List<AILivePlayInfo> nextPlayList);
    }
}
