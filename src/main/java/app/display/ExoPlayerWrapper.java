/*
 * Wraps a SimpleExoPlayer that plays one progressive media URL at a time and reports to a
 * PlaybackCommandSink through string commands. The constructor builds the player with an adaptive
 * track selector and a bandwidth meter. It registers a PlayerEventListener that sends play when
 * the player is ready and stop on end, idle or error. It also starts a Timer that sends process
 * every 500 ms. loadUrl swaps in a new source, and release cancels the timer and stops playback.
 */
package app.display;

import ai.cyvato.dh_live.R;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.cache.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;

public class ExoPlayerWrapper {

    /**
     * Command strings sent to commandSink: PlayerEventListener sends play and stop, and
     * ProgressTimerTask sends process.
     */
    public static final String CMD_PROCESS = "process";
    public static final String CMD_STOP = "stop";
    public static final String CMD_PLAY = "play";
    public Context context;
    public SimpleExoPlayer player;
    public String tag = ExoPlayerWrapper.class.getName();

    public TimerTask progressTask;
    public Timer timer;
    public PlaybackCommandSink commandSink;

    public ExoPlayerWrapper(Context context, PlaybackCommandSink commandSink) {
        this.context = context;
        this.commandSink = commandSink;
// 1. Create a default TrackSelector
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultBandwidthMeter bandwidthMetre = new DefaultBandwidthMeter.Builder(this.context).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        // 2. Create the player
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(bandwidthMetre);
        player = builder.build();
        // Play-when-ready and no repeat are set here and again in loadUrl, so each new source
        // starts by itself and plays once.
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(new PlayerEventListener(this));
        timer = new Timer();
        // The first tick comes after 500 ms and then one every 500 ms until release, so the sink
        // is called on the Timer's background thread, not the thread that built the wrapper.
        timer.schedule(progressTask = new ProgressTimerTask(this), 500, 500);
    }

    public void loadUrl(String url) {
        // This runs before the url check, so even an empty url leads to stop(false) on a playing
        // player.
        if (player.isPlaying()) {
            player.stop(false);
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showResource(context, R.string.common_text90);
            return;
        }
        Context context = this.context;
        // Each call builds a fresh progressive source from the URI, and setMediaSource with true
        // resets position and state to the new item.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(url));
// Prepare the player with the source.
        player.setMediaSource(mediaSource, true);
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.setVolume(1f);
        player.prepare();
    }

    public void release() {
        progressTask.cancel();
        timer.cancel();
        if (player.isPlaying()) {
            player.stop(false);
        }
    }


    public interface PlaybackCommandSink {
        void sendCommand(String commandName);
    }

}
