/*
 * Click handler that removes one audio entry from the adapter's reply info, then replaces any
 * pending refresh on the adapter's handler with one new refresh message.
 */
package app.reply;

import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter;

import android.view.View;

public final class RemoveAudioClick implements View.OnClickListener {
    public final ReplySingleAdapter adapter;
    public final int position;

    public RemoveAudioClick(ReplySingleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ReplySingleAdapter owner = this.adapter;
        // The position is an adapter position whose audio rows start at 2, so position 5 removes
        // audioList index 3.
        owner.replyInfo.audioList.remove(this.position - 2);
        owner.handler.removeMessages(owner.refreshWhat);
        owner.handler.sendEmptyMessage(owner.refreshWhat);
    }
}
