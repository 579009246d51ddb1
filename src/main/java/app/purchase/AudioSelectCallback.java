/*
 * Holds the audio selection activity as the MediaListAdapter listener, giving the list adapter a
 * route back to that screen.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;

import app.list.picker.MediaListAdapter;

public final class AudioSelectCallback implements MediaListAdapter.MediaListListener {
    public final AudioSelectActivity activity;

    public AudioSelectCallback(AudioSelectActivity selectActivity) {
        this.activity = selectActivity;
    }
}
