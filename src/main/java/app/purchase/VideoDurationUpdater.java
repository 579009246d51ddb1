/*
 * Fills in the video preview's controls once the player's length is known. It shows the control
 * bar, stores the duration, and sets the duration label, the current-time label and the seek bar.
 * The seek bar counts whole seconds, the same unit VideoProgressUpdater uses.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity;

import app.analytics.AppUtils;
import android.view.View;

public final class VideoDurationUpdater implements Runnable {
    public final VideoPreviewActivity.PlayerListener videoActivity;

    @Override
    public final void run() {
        VideoPreviewActivity.PlayerListener listener = this.videoActivity;
        listener.owner.controlBar.setVisibility(View.VISIBLE);
        // The long millisecond duration is narrowed to int. For 125400 ms, the label and the seek
        // bar max get 125, and progress becomes positionMs / 1000.
        listener.owner.durationMs = (int) listener.owner.player.getDuration();
        listener.owner.durationText.setText(AppUtils.formatTime((int) (((long) listener.owner.durationMs) / 1000)));
        listener.owner.currentTimeText.setText(AppUtils.formatTime(0));
        listener.owner.seekBar.setMax((int) (((long) listener.owner.durationMs) / 1000));
        listener.owner.seekBar.setProgress((int) (listener.owner.positionMs / 1000));
    }

    public VideoDurationUpdater(VideoPreviewActivity.PlayerListener playerListener) {
        this.videoActivity = playerListener;
    }
}
