/*
 * Confirmation callback for removing one media item from the audio playlist of a
 * ReplyFragmentHolder's owner. The left button only dismisses the owner's tip dialog. The right
 * button dismisses it, keeps the adapter's playingPosition on the same item and broadcasts a
 * move-forward or delete-current action where needed. It then removes the media from the audio
 * list and refreshes both the adapter and the list.
 */
package app.live.dialog;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.app.Dialog;
import android.content.Intent;

import app.cache.ToastUtil;
import app.reply.MediaAdapter;

public class RemoveAudioCallback implements ConfirmDialog3.ConfirmCallback {
    public final AudioManagerDialog.ReplyFragmentHolder outer;
    /**
     * Position compared with playingPosition to decide how the current-item pointer changes.
     */
    public final int index;
    public final MediaInfo media;

    public RemoveAudioCallback(AudioManagerDialog.ReplyFragmentHolder holder, int index, MediaInfo media) {
        this.outer = holder;
        this.index = index;
        this.media = media;
    }

    @Override
    public void onLeftClick(String str, Object[] objArr) {
        Dialog tipDialog = this.outer.owner.dialog;
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onRightClick(String str, Object[] objArr) {
        Dialog tipDialog = this.outer.owner.dialog;
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // Keeps playingPosition on the same item. Removing index 1 while current is 3 makes it 2.
        int i = this.index;
        MediaAdapter adapter = this.outer.owner.audioAdapter;
        int current = adapter.playingPosition;
        if (i < current) {
            adapter.playingPosition = current - 1;
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.setAction("ai.cyvato.dh_live.ui.activity.live.audioPlayMoveForward");
            this.outer.owner.context.sendBroadcast(intent);
        } else if (i == current) {
            // Removing the current item broadcasts a delete and leaves playingPosition as is.
            // Removing a later item needs no change.
            Intent intent2 = new Intent();
            intent2.setAction("ai.cyvato.dh_live.ui.activity.live.audioPlayDeleteCurrent");
            this.outer.owner.context.sendBroadcast(intent2);
        }
        // The item is removed by object through List.remove(Object), after the position
        // bookkeeping above. The index is therefore compared against the list as it was before
        // removal.
        this.outer.owner.getAudioInfo().getAudioList().remove(this.media);
        this.outer.owner.audioAdapter.notifyDataSetChanged();
        this.outer.owner.refreshList();
        ToastUtil.showText("已移除播放列表");
    }
}
