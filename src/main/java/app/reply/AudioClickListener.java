/*
 * Passes a click on an audio row, with the audio item captured at bind time, to the host view's
 * external callback.
 */
package app.reply;

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;
import ai.cyvato.dh_live.ui.view.AutoReplyMediaRecyclerView;

import android.view.View;

public final class AudioClickListener implements View.OnClickListener {
    public final AudioListAdapter owner;
    public final AudioNetworkInfo audioInfo;
    public final int position;

    public AudioClickListener(AudioListAdapter owner, AudioNetworkInfo audioInfo, int position) {
        this.owner = owner;
        this.audioInfo = audioInfo;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The owner's listener is cast to MediaItemListener to reach the host, so any other
        // listener type throws ClassCastException on click.
        AudioListAdapter owner = this.owner;
        AudioNetworkInfo audioInfo = this.audioInfo;
        // 通知外部回调
        AutoReplyMediaRecyclerView.AudioItemCallback callback = ((AutoReplyMediaRecyclerView.MediaItemListener) owner.listener).host.callback;
        // With no callback set on the host, the click does nothing.
        if (callback != null) {
            callback.onItemClick(audioInfo);
        }
    }
}
