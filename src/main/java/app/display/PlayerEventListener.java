/*
 * Turns ExoPlayer events into commands on the wrapper's sink: errors and the ended or idle states
 * send stop, the ready state sends play, and any other state is only logged.
 */
package app.display;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public class PlayerEventListener implements Player.Listener {
    public final ExoPlayerWrapper exoPlayerWrapper;

    public PlayerEventListener(ExoPlayerWrapper exoPlayerWrapper) {
        this.exoPlayerWrapper = exoPlayerWrapper;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(exoPlayerWrapper.tag, "onPlayerError " + error.getMessage());
        exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_STOP);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            Log.d(exoPlayerWrapper.tag, "onPlaybackStateChanged STATE_READY");
            exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_PLAY);
        } else if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
            Log.d(exoPlayerWrapper.tag, "onPlaybackStateChanged STATE_ENDED");
            exoPlayerWrapper.commandSink.sendCommand(ExoPlayerWrapper.CMD_STOP);
        } else {
            Log.d(exoPlayerWrapper.tag, "onPlaybackStateChanged ???" + playbackState);
        }
    }
}
