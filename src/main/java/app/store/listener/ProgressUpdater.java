/*
 * Copies the audio player's playback position into the stage adapter and redraws it;
 * AudioPlayerListener posts this to the UI thread on each "process" command.
 */
package app.store.listener;

import app.display.ExoPlayerWrapper;

import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import app.store.StageExpandAdapter;

public final class ProgressUpdater implements Runnable {
    public final ScriptDetailActivity activity;

    public ProgressUpdater(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        ScriptDetailActivity activity = this.activity;
        StageExpandAdapter adapter = activity.audioAdapter;
        ExoPlayerWrapper wrapper = activity.audioPlayer;
        // A player that is not playing gives 0, so the list shows no progress rather than an old
        // position.
        adapter.playbackPosition = wrapper.player.isPlaying() ? wrapper.player.getCurrentPosition() : 0L;
        adapter.notifyDataSetChanged();
    }
}
