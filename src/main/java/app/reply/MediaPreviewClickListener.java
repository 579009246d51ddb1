/*
 * Forwards a tap to the owning MediaGridAdapter's listener as onPreview, passing the media
 * captured when the cell was bound.
 */
package app.reply;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.view.View;

public final class MediaPreviewClickListener implements View.OnClickListener {
    public final MediaGridAdapter owner;
    public final MediaInfo media;

    public MediaPreviewClickListener(MediaGridAdapter owner, MediaInfo media) {
        this.owner = owner;
        this.media = media;
    }

    @Override
    public final void onClick(View view) {
        MediaGridAdapter owner = this.owner;
        MediaInfo media = this.media;
        owner.listener.onPreview(media);
    }
}
