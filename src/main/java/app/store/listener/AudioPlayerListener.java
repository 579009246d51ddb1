/*
 * Turns string commands from an ExoPlayerWrapper into list-state changes on a
 * ScriptDetailActivity. "play" makes the pending audio current and marks it playing, "stop" clears
 * the current item's playing flag, and "process" queues a ProgressUpdater on the UI thread; other
 * commands are ignored.
 */
package app.store.listener;

import app.display.ExoPlayerWrapper;

import ai.cyvato.dh_live.bean.store.AudioDetail;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

public final class AudioPlayerListener implements ExoPlayerWrapper.PlaybackCommandSink {
    public final ScriptDetailActivity activity;

    public AudioPlayerListener(ScriptDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void sendCommand(String str) {
        ScriptDetailActivity activity = this.activity;
        if ("stop".equals(str)) {
            AudioDetail detail = activity.currentAudio;
            // The list is redrawn only when the flag actually changes, so repeated stop commands
            // do no work.
            if (detail != null && detail.ui_playing) {
                detail.ui_playing = false;
                activity.audioAdapter.notifyDataSetChanged();
            }
        } else if ("play".equals(str)) {
            AudioDetail detail = activity.pendingAudio;
            // pendingAudio is consumed even when it is null; currentAudio then becomes null, and a
            // later stop does nothing.
            activity.currentAudio = detail;
            activity.pendingAudio = null;
            if (detail != null) {
                detail.ui_playing = true;
                activity.audioAdapter.notifyDataSetChanged();
            }
        } else if ("process".equals(str)) {
            activity.runOnUiThread(new ProgressUpdater(activity));
        }
    }
}
