/*
 * Moves the video preview's seek bar and current-time label to the player's position. Both are in
 * whole seconds, matching the seek bar max set by VideoDurationUpdater.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity;

import app.analytics.AppUtils;

public final class VideoProgressUpdater implements Runnable {
    public final VideoPreviewActivity activity;

    @Override
    public final void run() {
        VideoPreviewActivity previewActivity = this.activity;
        // Nothing changes when there is no player, when the playback state is 1, or while the user
        // drags the seek bar, so an update never overrides a drag. At 61999 ms the progress
        // becomes 61.
        if (previewActivity.player != null && previewActivity.player.getPlaybackState() != 1 && !previewActivity.isTrackingTouch) {
            previewActivity.positionMs = (int) previewActivity.player.getCurrentPosition();
            previewActivity.seekBar.setProgress((int) (previewActivity.positionMs / 1000));
            previewActivity.currentTimeText.setText(AppUtils.formatTime((int) (((long) previewActivity.positionMs) / 1000)));
        }
    }

    public VideoProgressUpdater(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }
}
