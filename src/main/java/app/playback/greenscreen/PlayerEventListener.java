/*
 * Reacts to player state changes for a green-screen view's background video. On STATE_READY it
 * hides the view's image view through HideViewRunnable; on STATE_ENDED it posts
 * GreenScreenReadyRunnable to that image view. Both runnables are handed this listener and reach
 * the view through its field. Errors and the first rendered frame are only logged.
 */
package app.playback.greenscreen;

import ai.cyvato.dh_live.ui.view.greenview.GreenScreenView;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * ExoPlayer listener for the background video of a GreenScreenView. Only onPlaybackStateChanged,
 * onPlayerError and onRenderedFirstFrame act; every other callback keeps Player.Listener's default.
 */
public class PlayerEventListener implements Player.Listener {

    public final GreenScreenView view;

    public PlayerEventListener(GreenScreenView view){
        this.view = view;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            Log.e("123","ExoPlayer 背景视频加载完毕开始播放");
            // postDelayed runs the hide on the UI thread 300 ms after readiness is reported.
            view.imageView.postDelayed(new HideViewRunnable(this), 300L);
        }
        else if (state == Player.STATE_ENDED) {
            Log.e("123","ExoPlayer 当前背景资源播放完毕");
            view.imageView.post(new GreenScreenReadyRunnable(this));
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("123","ExoPlayer onPlayerError: " + error);
    }

    @Override
    public void onRenderedFirstFrame() {
        Log.e("123","ExoPlayer 获取到视频第一帧展示");
    }

    @Override
    public void onEvents(Player player, Player.Events playerEvents) {

    }
}
