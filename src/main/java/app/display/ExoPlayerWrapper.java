package app.display;

import ai.cyvato.dh_live.R;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.cache.ToastUtil;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns one player and a Timer. Playback events and periodic ticks reach the owner only as command
 * strings through PlaybackCommandSink.
 */
public class ExoPlayerWrapper {

    /**
     * These are the names passed to sendCommand, so any sink that matches on them must change
     * along with these values.
     */
    public static final String CMD_PROCESS = "process";
    public static final String CMD_STOP = "stop";
    public static final String CMD_PLAY = "play";
    public Context context;
    public o.f.a.a.v1 player;
    /**
     * The log tag is the fully qualified class name.
     */
    public String tag = ExoPlayerWrapper.class.getName();

    public TimerTask progressTask;
    public Timer timer;
    public PlaybackCommandSink commandSink;

    public ExoPlayerWrapper(Context context, PlaybackCommandSink commandSink) {
        this.context = context;
        this.commandSink = commandSink;
// 1. Create a default TrackSelector
        o.f.a.a.n2.d.b videoTrackSelectionFactory = new o.f.a.a.n2.d.b();
        o.f.a.a.p2.n_2 bandwidthMetre = new o.f.a.a.p2.n_2.b(this.context).a();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        // 2. Create the player
        o.f.a.a.v1.b builder = new o.f.a.a.v1.b(context);
        n.x.a_2.B(!builder.q);
        builder.d = trackSelector;
        n.x.a_2.B(!builder.q);
        builder.g = bandwidthMetre;
        player = builder.a();
        player.v(true);
        player.setRepeatMode(0);
        player.x(new PlayerEventListener(this));
        timer = new Timer();
        // The first tick comes after 500 ms, then one every 500 ms, until release().
        timer.schedule(progressTask = new ProgressTimerTask(this), 500, 500);
    }

    public void loadUrl(String url) {
        // This runs before the url check, so even an empty url leads to Y(false) on a playing
        // player.
        if (player.isPlaying()) {
            player.Y(false);
        }
        // TextUtils.isEmpty treats null and empty alike: both show the toast and load nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showResource(context, R.string.common_text90);
            return;
        }
        Context context = this.context;
        o.f.a.a.p2.p_2 dataSourceFactory = new o.f.a.a.p2.p_2(context);
        o.f.a.a.g2.f allocator = new o.f.a.a.g2.f();
        o.f.a.a.l2.j extractorsFactory = new o.f.a.a.l2.j(allocator);

        o.f.a.a.f2.r_2 drmProvider = new o.f.a.a.f2.r_2();
        o.f.a.a.p2.r_2 loadErrorHandlingPolicy = new o.f.a.a.p2.r_2();

        o.f.a.a.z0.c mediaItemBuilder = new o.f.a.a.z0.c();
        mediaItemBuilder.b(url);
        o.f.a.a.z0 mediaItem = mediaItemBuilder.a();
        Objects.requireNonNull(mediaItem.b);
        Object mediaTag = mediaItem.b.h;
        Objects.requireNonNull(drmProvider);
        Objects.requireNonNull(mediaItem.b);
        o.f.a.a.z0.e drmConfiguration = mediaItem.b.c;
        o.f.a.a.f2.u drmSessionManager;
        // reuse the cached DRM session manager while the configuration is unchanged
        if (drmConfiguration != null && o.f.a.a.q2.i0.a >= 18) {
            synchronized (drmProvider.a) {
                if (!o.f.a.a.q2.i0.a(drmConfiguration, drmProvider.b)) {
                    drmProvider.b = drmConfiguration;
                    drmProvider.c = drmProvider.a(drmConfiguration);
                }
                drmSessionManager = drmProvider.c;
                Objects.requireNonNull(drmSessionManager);
            }
        } else {
            drmSessionManager = o.f.a.a.f2.u.a;
        }
        // 1048576 is 1024 * 1024, the same value the playlist task passes.
        o.f.a.a.l2.f0 mediaSource = new o.f.a.a.l2.f0(mediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, 1048576, null);
// Prepare the player with the source.
        player.U(mediaSource, true);
        player.v(true);
        player.setRepeatMode(0);
        // Volume is fixed at 1f here, unlike the playlist path, which scales displayInfo.volume.
        player.X(1f);
        // prepare() is called last, after the source and settings are in place.
        player.prepare();
    }

    public void release() {
        // This stops all further CMD_PROCESS ticks. A cancelled Timer cannot schedule again, so
        // ticks only return with a new wrapper.
        progressTask.cancel();
        timer.cancel();
        if (player.isPlaying()) {
            player.Y(false);
        }
    }


    /**
     * CMD_PROCESS arrives from the Timer thread, while CMD_PLAY and CMD_STOP come from player
     * callbacks, so calls may arrive on different threads.
     */
    public interface PlaybackCommandSink {
        void sendCommand(String commandName);
    }

}
