/*
 * Handles a tap on an audio row by broadcasting that row's adapter position, so any receiver
 * registered for the action can switch playback. The adapter's listener must be an
 * AudioManagerDialog.ReplyFragmentHolder, and its host supplies the context used to send the
 * broadcast.
 */
package app.reply;

import app.live.dialog.AudioManagerDialog;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final MediaAdapter owner;
    public final MediaInfo media;
    public final int position;

    public AudioPlayClickListener(MediaAdapter owner, MediaInfo media, int position) {
        this.owner = owner;
        this.media = media;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MediaAdapter owner = this.owner;
        int position = this.position;
        // 即AudioManagerDialog中的内部监听类
        AudioManagerDialog.ReplyFragmentHolder r = (AudioManagerDialog.ReplyFragmentHolder) owner.listener;
        // The cast throws ClassCastException if the adapter was built with any other listener
        // type, and requireNonNull throws before the broadcast if the listener is null.
        Objects.requireNonNull(r);
        // 发送音频切换的广播
        Intent intent = new Intent();
        intent.setAction("ai.cyvato.dh_live.ui.activity.live.audioPlayChange");
        // The position is the index captured when the row was bound; it is not read again at click
        // time.
        intent.putExtra("position", position);
        r.host.context.sendBroadcast(intent);
    }
}
