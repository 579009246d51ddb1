/*
 * Toggles one media's selected flag, rebinds every row of the adapter so the icons match, then
 * tells the activity behind the adapter's listener to refresh its selection state.
 */
package app.reply;

import app.live.callback.BackgroundCallbackHolder;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.view.View;

import java.util.Objects;

public final class SelectToggleClickListener implements View.OnClickListener {
    public final MediaSelectAdapter owner;
    public final MediaInfo media;

    public SelectToggleClickListener(MediaSelectAdapter owner, MediaInfo media) {
        this.owner = owner;
        this.media = media;
    }

    @Override
    public final void onClick(View view) {
        MediaSelectAdapter owner = this.owner;
        MediaInfo media = this.media;
        Objects.requireNonNull(owner);
        boolean nowSelected = !media.isSelect();
        media.setSelect(nowSelected);
        owner.notifyDataSetChanged();

        ((BackgroundCallbackHolder) owner.listener).activity.updateSelectionState();
    }
}
