/*
 * Plays a queue of AILivePlayInfo audio clips one after another through an ExoPlayer, refilling
 * the queue from playInfoGroups whenever it runs dry, either in group order or with the groups
 * shuffled. The player listener records each clip's start time when it becomes ready, reports the
 * clip to the service when it ends, and then advances; a player error advances after 1.5 s.
 * insertAutoReplies places converted replies ahead of the first script item. Both
 * insertAutoReplies and a successful playNextInQueue push the current item and queue to the
 * service through the callback.
 */
package app.display;

import ai.cyvato.dh_live.autoreply.ReadAutoReplyInfo;
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class AudioTextPlayer {

    public Context context;
    /**
     * Must be a LiveMediaPlaybackService.AudioPlayerCallback, because every use casts it to that
     * type and a different type fails with ClassCastException.
     */
    public PlaybackCallback callback;
    public Handler handler;
    public SimpleExoPlayer player;
    /**
     * Shuffling reorders whole groups only; items inside a group always keep their order.
     */
    public ArrayList<ArrayList<AILivePlayInfo>> playInfoGroups = new ArrayList<>();
    public LiveDetailBean liveDetail;
    public AILivePlayInfo currentPlayInfo;
    /**
     * Pending clips, head first; playNextInQueue takes items with remove(0) and refills the queue
     * only when it is found empty.
     */
    public ArrayList<AILivePlayInfo> playQueue = new ArrayList<>();
    /**
     * Defaults to false, so insertAutoReplies does nothing until this is set.
     */
    public boolean autoReplyEnabled;

    public interface PlaybackCallback{
    }

    /**
     * Builds and configures the player but starts nothing; audio begins only when playNextInQueue
     * is called.
     */
    public AudioTextPlayer(Context context,PlaybackCallback callback){
        this.context = context;
        this.callback = callback;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one.
        handler = new Handler();
        // 初始化播放器

        // 创建 LoadControl
        DefaultBandwidthMeter loadControl = new DefaultBandwidthMeter.Builder(context).build();

        // 创建 TrackSelector
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);

        // 创建 ExoPlayer
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(loadControl);
        player = builder.build();

        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // 3: STATE_READY, 4: STATE_ENDED
                if (state == Player.STATE_READY){
                    Log.e("123","AudioTextPlay3Manager onPlaybackStateChanged STATE_READY");
                    // READY can fire again after rebuffering; the zero check keeps the first ready
                    // time, and playNextInQueue resets it to 0 before each clip.
                    if (currentPlayInfo != null && currentPlayInfo.startPlayTime == 0){
                        currentPlayInfo.startPlayTime = System.currentTimeMillis();
                    }
                }else if (state == Player.STATE_ENDED){
                    Log.e("123","AudioTextPlay3Manager onPlaybackStateChanged STATE_ENDED");
                    if (currentPlayInfo != null){
                        currentPlayInfo.endPlayTime = System.currentTimeMillis();
                        //回调数据
                        LiveMediaPlaybackService.reportPlayHistory(((LiveMediaPlaybackService.AudioPlayerCallback) callback).service, currentPlayInfo);
                    }
                    // Runs even when currentPlayInfo is null, so every ended state moves playback
                    // on.
                    playNextInQueue();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("123","AudioTextPlay3Manager onPlayerError: "+error);
                // The failed clip was already removed from the queue, so this skips to the next
                // one rather than retrying it.
                handler.postDelayed(()->{
                    playNextInQueue();
                },1500);
            }
        });




    }

    /**
     * 插入自动回复
     */
    public void insertAutoReplies(List<ReadAutoReplyInfo> replies){
        if (!autoReplyEnabled) return;
        ArrayList<AILivePlayInfo> autoReplies = new ArrayList<>();
        if (replies != null && !replies.isEmpty()){
            //转化数据结构
            for (ReadAutoReplyInfo a:replies){
                AILivePlayInfo playAutoInfo = new AILivePlayInfo(a.content,a.keyword,a.url);
                autoReplies.add(playAutoInfo);
            }
        }
        // Example: for a queue [reply, reply, script, script] the scan stops at index 2, so new
        // replies go after the existing replies and before the first script.
        if (playQueue.size() != 0){
            int index = -1;
            for (int i = 0; i < playQueue.size(); i++) {
                if (playQueue.get(i).type == AILivePlayInfo.TYPE_SCRIPT) {
                    index = i;
                    Log.e("123","找到回复插入点 index: "+i);
                    break;
                }
            }
            if (index == -1){
                //没找到插入点，就放最后
                index = playQueue.size();
                Log.e("123","未找到插入点，放最后");
            }
            // With no script item, index equals the size and the replies are appended.
            playQueue.addAll(index, autoReplies);
        }else {
            playQueue.addAll(autoReplies);
        }
        ((LiveMediaPlaybackService.AudioPlayerCallback) callback).service.broadcastAiStatus(currentPlayInfo,playQueue);
    }

    public final void playNextInQueue() {
        // Without liveDetail the play order is unknown, so nothing is played.
        if (liveDetail == null)return;
        if (player == null)return;
        try {
            if (player.isPlaying()) {
                player.stop(false);
            }
        }catch (Exception e){
            Log.e("123","mediaPlayer stop error: "+e);
        }
        if (playQueue.size() == 0){
            Log.e("123","播放列表为空，开始添加数据");
            //获取播放列表
            if (liveDetail.getPlayOrder() == 0){
                //顺序播放
                for (ArrayList<AILivePlayInfo> item : playInfoGroups) {
                    playQueue.addAll(item);
                }
                Log.e("123","获取到顺序列表: "+playQueue);
            }else {
                //随机播放
                int count = playInfoGroups.size();
                // 创建一个ArrayList，用作新的列表
                ArrayList<ArrayList<AILivePlayInfo>> outputList = new ArrayList<>(count);
                // Shuffles a copy so playInfoGroups keeps its own order.
                outputList.addAll(playInfoGroups);

                // 打乱列表顺序
                Collections.shuffle(outputList);
                for (ArrayList<AILivePlayInfo> item : outputList) {
                    playQueue.addAll(item);
                }
                Log.e("123","获取到随机列表: "+playQueue);
            }
        }
        // If every group is empty the queue stays empty, nothing is prepared and no callback
        // fires, so playback halts until another call.
        if (playQueue.size() > 0){
            try {
                // The item leaves the queue before loading, so an item that throws is dropped and
                // the retry moves on.
                currentPlayInfo = playQueue.remove(0);
                currentPlayInfo.startPlayTime = 0;
                Log.e("123","侦测到待播的话术，准备播放: "+currentPlayInfo.content);
                // 设置MediaSource的工厂
                ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(currentPlayInfo.audioUrl));
                // 创建MediaSource
                // 设置MediaSource并开始播放
                player.setMediaSource(audioSource,true);
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
                player.setPlayWhenReady(true);
                player.setVolume(1.0F);
                player.prepare();
                ((LiveMediaPlaybackService.AudioPlayerCallback) callback).service.broadcastAiStatus(currentPlayInfo,playQueue);
            }catch (Exception e){
                Log.e("123","播放自动回复异常: "+e);
                // Each failure schedules another attempt 1.5 s later, moving through the queue one
                // item at a time.
                handler.postDelayed(this::playNextInQueue,1500);
            }
        }
    }

}
