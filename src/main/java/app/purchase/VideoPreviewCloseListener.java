/*
 * Closes the video preview screen by finishing its activity when the view it listens to is
 * clicked.
 */
package app.purchase;

import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity;

import android.view.View;

public final class VideoPreviewCloseListener implements View.OnClickListener {
    public final VideoPreviewActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public VideoPreviewCloseListener(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }
}
