/*
 * Holds the audio selection activity as the AudioFolderAdapter listener; AudioListUpdater makes a
 * new one each time it builds the folder adapter.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;

import app.list.picker.AudioFolderAdapter;

public final class AudioItemSelectCallback implements AudioFolderAdapter.AudioFolderListener {
    public final AudioSelectActivity activity;

    public AudioItemSelectCallback(AudioSelectActivity selectActivity) {
        this.activity = selectActivity;
    }
}
