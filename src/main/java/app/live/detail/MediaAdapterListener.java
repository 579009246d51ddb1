/*
 * Carries a MediaPickerFragment as the media grid listener; it overrides none of the listener's
 * methods itself.
 */
package app.live.detail;

import app.list.picker.MediaGridAdapter;

public class MediaAdapterListener implements MediaGridAdapter.MediaGridListener {
    public final MediaPickerFragment fragment;

    public MediaAdapterListener(MediaPickerFragment mediaPickerFragment) {
        this.fragment = mediaPickerFragment;
    }

}
