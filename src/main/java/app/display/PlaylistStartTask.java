package app.display;

import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo;

import android.content.Context;

import java.util.Objects;

/**
 * Advances the manager's playlist index and hands the chosen video to its player. The task holds
 * no state beyond the holder.
 */
public final class PlaylistStartTask implements Runnable {
    public final PlaylistTaskHolder liveDetail;

    public PlaylistStartTask(PlaylistTaskHolder playlistTaskHolder) {
        this.liveDetail = playlistTaskHolder;
    }

    public final void run() {
        PlaylistManager manager = this.liveDetail.manager;
        // Does nothing while displayInfo or the player is null, and the index is not advanced in
        // that case either.
        if (manager.displayInfo != null) {
            o.f.a.a.h0 player = manager.player;
            if (player != null) {
                // Only a player that reports isPlaying() gets Y(false). An idle player goes
                // straight to the new source.
                if (player.isPlaying()) {
                    manager.player.Y(false);
                }
                AudioLiveDisplayInfo displayInfo = manager.displayInfo;
                // order 0 plays the list in sequence and wraps around at the end
                if (displayInfo.videoPlayOrder == 0) {
                    // With 3 videos and currentIndex 2, next is 3, so the index wraps to 0.
                    // videoList must not be empty: at size 0 the index becomes 0 and get(0)
                    // throws.
                    int next = manager.currentIndex + 1;
                    if (next >= displayInfo.videoList.size()) {
                        manager.currentIndex = 0;
                    } else {
                        manager.currentIndex = next;
                    }
                } else {
                    // Any other order takes the index from pickNextIndex().
                    manager.currentIndex = manager.pickNextIndex();
                }
                Context context = manager.context;
                o.f.a.a.p2.p_2 dataSourceFactory = new o.f.a.a.p2.p_2(context);
                o.f.a.a.g2.f defaultExtractors = new o.f.a.a.g2.f();
                o.f.a.a.l2.j extractorsFactory = new o.f.a.a.l2.j(defaultExtractors);
                o.f.a.a.f2.r_2 drmProvider = new o.f.a.a.f2.r_2();
                o.f.a.a.p2.r_2 loadErrorHandlingPolicy = new o.f.a.a.p2.r_2();
                o.f.a.a.z0.c mediaItemBuilder = new o.f.a.a.z0.c();
                mediaItemBuilder.b = manager.displayInfo.videoList.get(manager.currentIndex).getUri();
                o.f.a.a.z0 mediaItem = mediaItemBuilder.a();
                Objects.requireNonNull(mediaItem.b);
                o.f.a.a.z0.g properties = mediaItem.b;
                Object mediaTag = properties.h;
                o.f.a.a.z0.e drmConfiguration = properties.c;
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
                // 1048576 is 1024 * 1024.
                o.f.a.a.l2.f0 mediaSource = new o.f.a.a.l2.f0(mediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, 1048576, null);
                // The source and settings are applied first, and prepare() comes last.
                manager.player.U(mediaSource, true);
                manager.player.setRepeatMode(0);
                manager.player.v(true);
                // Volume is divided by 100, so a volume of 50 gives 0.5.
                manager.player.X(manager.displayInfo.volume / 100.0F);
                manager.player.prepare();
            }
        }
    }
}
