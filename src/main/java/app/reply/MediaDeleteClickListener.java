/*
 * Asks for confirmation before an audio row is removed. On an allowed tap it closes any dialog the
 * host has open, then builds a ConfirmDialog3 that carries a RemoveAudioCallback with the holder,
 * position and media. It stores that dialog as the host's current dialog and shows it. The
 * adapter's listener must be an AudioManagerDialog.ReplyFragmentHolder.
 */
package app.reply;

import app.cache.ClickThrottle;
import app.live.dialog.AudioManagerDialog;
import app.live.dialog.ConfirmDialog3;
import app.live.dialog.RemoveAudioCallback;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.app.Dialog;
import android.view.View;

import java.util.Objects;

public final class MediaDeleteClickListener implements View.OnClickListener {
    public final MediaAdapter owner;
    public final MediaInfo media;
    public final int position;

    public MediaDeleteClickListener(MediaAdapter owner, MediaInfo media, int position) {
        this.owner = owner;
        this.media = media;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MediaAdapter owner = this.owner;
        MediaInfo media = this.media;
        int position = this.position;
        AudioManagerDialog.ReplyFragmentHolder r = (AudioManagerDialog.ReplyFragmentHolder) owner.listener;
        Objects.requireNonNull(r);
        // Taps that ClickThrottle.allowClick() refuses do nothing at all.
        if (ClickThrottle.allowClick()) {
            Dialog dialog = r.host.dialog;
            if (dialog != null && dialog.isShowing()) {
                r.host.dialog.dismiss();
            }
            AudioManagerDialog host = r.host;
            ConfirmDialog3 confirmDialog = new ConfirmDialog3(r.host.context, new RemoveAudioCallback(r, position, media), true);
            confirmDialog.setTitleText(r.host.context.getString(R.string.warm_prompt));
            confirmDialog.setContentText("移除的音乐素材将不会在直播间播放，确认移除吗？");
            confirmDialog.setLeftText(r.host.context.getString(R.string.cancel));
            confirmDialog.setRightText(r.host.context.getString(R.string.sure));
            // The dialog is stored on the host before it is shown, so the next delete tap can find
            // it through the isShowing check above and dismiss it.
            host.dialog = confirmDialog;
            r.host.dialog.show();
        }
    }
}
