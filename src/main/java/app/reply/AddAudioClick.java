/*
 * Click handler that adds a blank AudioNetworkInfo to the end of the adapter's reply audio list.
 * It then queues a refresh message and an "added" message on the adapter's handler.
 */
package app.reply;

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;
import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter;

import android.util.Log;
import android.view.View;

public final class AddAudioClick implements View.OnClickListener {
    public final ReplySingleAdapter adapter;

    public AddAudioClick(ReplySingleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ReplySingleAdapter owner = this.adapter;
        owner.replyInfo.audioList.add(new AudioNetworkInfo());
        // Removing any queued refresh first means quick repeated clicks leave one pending refresh.
        // The refresh is queued before the "added" message, so the handler receives them in that
        // order.
        owner.handler.removeMessages(owner.refreshWhat);
        owner.handler.sendEmptyMessage(owner.refreshWhat);
        owner.handler.sendEmptyMessage(owner.addedWhat);
        Log.d("ReplySingleAdapter", "txt:" + owner.replyInfo.audioList.size());
    }
}
