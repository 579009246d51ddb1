/*
 * Forwards a tap to the owning MediaGridAdapter's listener as onSelect, passing the media captured
 * when the cell was bound.
 */
package app.reply;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.view.View;

public final class MediaSelectClickListener implements View.OnClickListener {
    public final MediaGridAdapter owner;
    public final MediaInfo media;

    public MediaSelectClickListener(MediaGridAdapter owner, MediaInfo media) {
        this.owner = owner;
        this.media = media;
    }

    @Override
    public final void onClick(View view) {
        MediaGridAdapter owner = this.owner;
        MediaInfo media = this.media;
        owner.listener.onSelect(media);
    }
}
