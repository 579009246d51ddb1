package app.display;

import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;

/**
 * Advances the manager's playlist index and hands the chosen video to its player. The task holds
 * no state beyond the manager.
 */
public final class PlaylistStartTask implements Runnable {
    public final DisplayVideoManager liveDetail;

    public PlaylistStartTask(DisplayVideoManager manager) {
        this.liveDetail = manager;
    }

    public final void run() {
        DisplayVideoManager manager = this.liveDetail;
        // Does nothing while displayInfo or the player is null, and the index is not advanced in
        // that case either.
        if (manager.displayInfo != null) {
            ExoPlayer player = manager.player;
            if (player != null) {
                // Only a player that reports isPlaying() gets stop(false). An idle player goes
                // straight to the new source.
                if (player.isPlaying()) {
                    manager.player.stop(false);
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
                    // Any other order takes the index from pickRandomIndex().
                    manager.currentIndex = manager.pickRandomIndex();
                }
                Context context = manager.context;
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context), new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(manager.displayInfo.videoList.get(manager.currentIndex).getUri()));
                // The source and settings are applied first, and prepare() comes last.
                manager.player.setMediaSource(mediaSource, true);
                manager.player.setRepeatMode(Player.REPEAT_MODE_OFF);
                manager.player.setPlayWhenReady(true);
                // Volume is divided by 100, so a volume of 50 gives 0.5; muted gives 0.
                manager.player.setVolume(manager.muted ? 0 : manager.displayInfo.volume / 100.0F);
                manager.player.prepare();
            }
        }
    }
}
