/*
 * Removes one audio row from the host view's item list when its remove button is clicked. It then
 * refreshes the whole list and tells the host's external callback which audio item went. The index
 * removed is the position captured when the row was bound.
 */
package app.reply;

import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;
import ai.cyvato.dh_live.ui.view.AutoReplyMediaRecyclerView;

import android.view.View;

public final class AudioRemoveClickListener implements View.OnClickListener {
    public final AudioListAdapter owner;
    public final AudioNetworkInfo audioInfo;
    public final int position;

    public AudioRemoveClickListener(AudioListAdapter owner, AudioNetworkInfo audioInfo, int position) {
        this.owner = owner;
        this.audioInfo = audioInfo;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AudioListAdapter owner = this.owner;
        AudioNetworkInfo audioInfo = this.audioInfo;
        // That position must still be within the host's item list, or the removal throws
        // IndexOutOfBoundsException.
        int position = this.position;
        // 即AutoReplyMediaRecyclerView中的内部监听类
        AutoReplyMediaRecyclerView audioRv = ((AutoReplyMediaRecyclerView.MediaItemListener) owner.listener).host;
        // 更新音频item列表
        audioRv.adapter.items.remove(position);
        // Rows hold positions captured at bind. A full refresh rebinds them, so later clicks see
        // the shifted positions.
        audioRv.adapter.notifyDataSetChanged();
        // 通知外部回调
        if (audioRv.callback != null) {
            // The callback runs after the removal and refresh, so it sees the shortened list.
            audioRv.callback.onItemRemove(audioInfo);
        }
    }
}
