/*
 * Holds the media selection activity as the MediaThumbAdapter listener, giving the thumbnail
 * adapter a route back to that screen.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;

import app.list.picker.MediaThumbAdapter;

public final class MediaSelectCallback implements MediaThumbAdapter.MediaThumbListener {
    public final MediaSelectActivity activity;

    public MediaSelectCallback(MediaSelectActivity mediaSelectActivity) {
        this.activity = mediaSelectActivity;
    }
}
