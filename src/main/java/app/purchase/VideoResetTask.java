/*
 * Returns the video preview to its start: it turns off play-when-ready, seeks to position 0, and
 * sets the play icon's visibility from whether the player reports playing.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity;

public final class VideoResetTask implements Runnable {
    public final VideoPreviewActivity.PlayerListener videoActivity;

    @Override
    public final void run() {
        VideoPreviewActivity.PlayerListener listener = this.videoActivity;
        listener.owner.player.setPlayWhenReady(false);
        listener.owner.player.seekTo(0L);
        listener.owner.playIcon.setVisibility(listener.owner.player.isPlaying() ? 4 : 0);
    }

    public VideoResetTask(VideoPreviewActivity.PlayerListener playerListener) {
        this.videoActivity = playerListener;
    }
}
