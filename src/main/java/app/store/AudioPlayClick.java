/*
 * Click handler that toggles playback of one AudioDetail through the script detail activity's
 * audio player. It releases the player if the item is marked playing; otherwise it records the
 * item and loads its URL.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.AudioDetail;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;

import android.view.View;

import app.store.listener.ScriptDetailCallbackHolder;

public final class AudioPlayClick implements View.OnClickListener {
    public final StageExpandAdapter adapter;
    public final AudioDetail audio;

    public AudioPlayClick(StageExpandAdapter owner, AudioDetail audio) {
        this.adapter = owner;
        this.audio = audio;
    }

    @Override
    public final void onClick(View view) {
        // Casts the adapter's listener to ScriptDetailCallbackHolder; any other listener type
        // throws ClassCastException.
        ScriptDetailActivity activity = ((ScriptDetailCallbackHolder) this.adapter.listener).activity;
        if (this.audio.ui_playing) {
            activity.audioPlayer.release();
        } else {
            // The item is stored on the activity before loading starts, so the activity already
            // holds it when the URL load begins.
            activity.pendingAudio = this.audio;
            activity.audioPlayer.loadUrl(this.audio.url);
        }
    }
}
