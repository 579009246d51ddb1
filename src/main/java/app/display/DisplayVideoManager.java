/*
 * Plays videos from an AudioLiveDisplayInfo list in a PlayerView. The constructor builds a
 * SimpleExoPlayer, attaches it to the view and installs a listener. startPlayback picks the first
 * index, loads that item and prepares the player. Each time a video reaches the ended state, the
 * listener posts a PlaylistStartTask to the view. running stops startPlayback from starting a
 * second time until stopPlayback clears it. muted and displayInfo.volume together set the player
 * volume.
 */
package app.display;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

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
 * 用于循环播放视频文件的
 */
public class DisplayVideoManager {
    public Context context;
    public PlayerView playerView;
    public SimpleExoPlayer player;

    /**
     * This is null until startPlayback stores one; setMuted reads its volume.
     */
    public AudioLiveDisplayInfo displayInfo;

    /**
     * Index into displayInfo.videoList of the item that startPlayback loaded.
     */
    public int currentIndex;
    public boolean muted;
    /**
     * While this is set, further startPlayback calls return early.
     */
    public boolean running;

    public DisplayVideoManager(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        DefaultBandwidthMeter loadControl = new DefaultBandwidthMeter.Builder(context).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.context, new AdaptiveTrackSelection.Factory());
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(this.context);
        playerBuilder.setTrackSelector(trackSelector);
        playerBuilder.setBandwidthMeter(loadControl);
        player = playerBuilder.build();
        // Playback begins as soon as prepare completes, with no separate play call.
        player.setPlayWhenReady(true);
        player.addListener(new Player.Listener() {
            // Errors are only logged here, and playback is not retried.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                //可以发通知过去提醒一下
                Log.e("123", "DisplayVideoManager onPlayerError: " + error);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // 3 and 4 are Player.STATE_READY and Player.STATE_ENDED, and only the ended state
                // leads to any action.
                switch (playbackState) {
                    case 3: {
                        // 视频准备完毕
                        break;
                    }
                    // post queues the task on the view's UI thread instead of running it inside
                    // the player callback.
                    case 4:
                        // 视频播放完成，继续播放
                        DisplayVideoManager.this.playerView.post(new PlaylistStartTask(DisplayVideoManager.this));
                        break;
                }
            }
        });
        //设置播放器
        this.playerView.setPlayer(player);
        //隐藏进度条以及选择按钮
        this.playerView.setKeepContentOnPlayerReset(true);
        // With no on-screen controller, the viewer cannot seek or pause.
        this.playerView.setUseController(false);
        //播放控件不拉伸铺满
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
    }

    /**
     * Needs displayInfo with a non-empty videoList. Random.nextInt throws IllegalArgumentException
     * for a count of 0, and play avoids this by checking the size first.
     */
    public final int pickRandomIndex() {
        int count = displayInfo.videoList.size();
        // For five videos the result falls in 0..4.
        int index = new Random().nextInt(count);
        Log.i("123", "DisplayVideoManager 获取到随机播放index: " + index);
        return index;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // The flag is stored even when there is no player, and startPlayback applies it later. The
        // unmuted volume is displayInfo.volume divided by 100, so 80 gives 0.8. Any exception,
        // including one from a null displayInfo, is printed and leaves the volume unchanged.
        if (player != null) {
            try {
                if (muted) {
                    player.setVolume(0);
                } else {
                    player.setVolume(displayInfo.volume / 100f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null info or player is ignored. running is set before the list is checked, so after a call
     * with no videos, later calls are still refused until stop clears it.
     */
    public void startPlayback(AudioLiveDisplayInfo displayInfo) {
        if (displayInfo == null) {
            return;
        }
        //如果player是空的
        if (player == null) {
            return;
        }
        //之前是否已经走了流程了...这个是状态不放在start里面的
        if (running) {
            Log.e("123", "DisplayVideoManager 已经在走流程了, 不需要再开始");
            return;
        }
        running = true;
        this.displayInfo = displayInfo;
        //初始化以后开始播放，播放完成以后再循环一下的
        List<MediaInfo> list = displayInfo.videoList;
        if (list != null && list.size() > 0) {
            //注意停止之前的播放
            if (player.isPlaying()) {
                player.stop(false);
            }
            //初始播放选择： 如果是顺序播放就从0开始，如果不是顺序播放，就随机一个连播
            currentIndex = displayInfo.videoPlayOrder == 0 ? 0 : pickRandomIndex();
            Context context = this.context;
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(displayInfo.videoList.get(currentIndex).getUri()));
            // true resets the playback position to the start of the new item.
            player.setMediaSource(videoSource, true);
            // Repeat is off, so the item ends and reaches the ended state the listener handles,
            // instead of looping by itself.
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            player.setPlayWhenReady(true);
            // This applies the stored muted flag, so a setMuted call made before startPlayback
            // still takes effect.
            player.setVolume(muted ? 0 : this.displayInfo.volume / 100f);
            player.prepare();
        } else {
            Log.e("123", "DisplayVideoManager 没有设置音乐资源，无法播放音乐");
        }
    }

    public void stopPlayback() {
        // Cleared first, so play can run again even if pausing below throws.
        running = false;
        if (player != null) {
            try {
                // stop is skipped when the player is already idle.
                if (player.getPlaybackState() != Player.STATE_IDLE) {
                    player.stop(false);
                }
            } catch (Exception e) {
                Log.e("123", "DisplayVideoManager 停止音乐播放有异常，可能需要关注下 e: " + e);
            }
        }
    }

}
